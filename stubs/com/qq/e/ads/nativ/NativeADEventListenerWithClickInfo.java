package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for GDT's native event listener that is told which view was clicked.
 */
public interface NativeADEventListenerWithClickInfo extends NativeADEventListener {
    void onADClicked(View view);

    @Override
    default void onADClicked() {
    }
}
