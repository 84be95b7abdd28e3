package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBVideoHandler;

/**
 * Stand-in for Mintegral's interstitial video (see MBVideoHandler).
 */
public class MBInterstitialVideoHandler extends MBVideoHandler {

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        setListener(listener);
    }

    public void show() {
        showVideo();
    }
}
