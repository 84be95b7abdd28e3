package com.vimedia.ad.nat;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad framework's animated border: a plain view.
 */
public class GifBorderView extends View {
    public GifBorderView(Context context) {
        super(context);
    }
}
