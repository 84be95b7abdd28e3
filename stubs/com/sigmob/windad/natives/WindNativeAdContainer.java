package com.sigmob.windad.natives;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Sigmob's native container: a plain FrameLayout that holds the rendered view.
 */
public class WindNativeAdContainer extends FrameLayout {
    public WindNativeAdContainer(Context context) {
        super(context);
    }
}
