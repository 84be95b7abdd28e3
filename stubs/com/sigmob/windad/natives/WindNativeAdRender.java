package com.sigmob.windad.natives;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Sigmob's native render: the app makes the ad's view and fills it.
 */
public interface WindNativeAdRender {
    View createView(Context context, int type);

    void renderAdView(View view, NativeADData data);
}
