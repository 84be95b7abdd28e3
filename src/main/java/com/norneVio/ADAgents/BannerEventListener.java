/*
 * Relays the ad SDK's events for a shown banner to that banner's ADParam. A click becomes
 * onClicked, exposure becomes onADShow and an error becomes openFail, while status changes are
 * only logged. The ADParam is reached through the BannerLoadListener that attached this listener
 * after binding.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.NativeRendererAgent.TAG_Native;

import android.util.Log;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

class BannerEventListener implements NativeADEventListener {
    final BannerLoadListener listener;

    BannerEventListener(BannerLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onADClicked() {
        listener.param.onClicked();
        Log.i(TAG_Native, "GDTNativeRendererAgent renderer banner click");
    }

    @Override
    public void onADError(AdError adError) {
        Log.e(TAG_Native, "GDTNativeRendererAgent Banner open Error. errorCode:" + adError.getErrorCode() + ",  errorMsg:" + adError.getErrorMsg());
        // The numeric code is turned into a string by concatenating it with an empty string,
        // because openFail takes string arguments.
        listener.param.openFail("" + adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADExposed() {
        Log.i(TAG_Native, "GDTNativeRendererAgent renderer banner open success");
        listener.param.onADShow();
    }

    @Override
    public void onADStatusChanged() {
        Log.d(TAG_Native, "GDTNativeRendererAgent banner onADStatusChanged: ");
    }
}
