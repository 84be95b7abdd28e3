package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for Mintegral's picture interstitial: loads the "unit_id" of its settings from
 * AdServer; shown over its activity until close is tapped.
 */
public class MBInterstitialHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private InterstitialListener listener;
    private Map<String, String> ad;

    public MBInterstitialHandler(Context context, HashMap<String, Object> settings) {
        activity = (Activity) context;
        ids = new MBridgeIds((String) settings.get(MBridgeConstans.PLACEMENT_ID), (String) settings.get("unit_id"));
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(ids.getUnitId());
            String failure = AdServer.failure(ads, MBridgeSDK.NO_FILL);
            if (failure != null) {
                listener.onInterstitialLoadFail(ids, AdServer.errorMessage(failure));
                return;
            }
            ad = ads.get(0);
            listener.onInterstitialLoadSuccess(ids);
        });
    }

    public void show() {
        String showError = ad.get("showerror");
        if (showError != null) {
            AdServer.post(() -> listener.onInterstitialShowFail(ids, AdServer.errorMessage(showError)));
            return;
        }
        new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onInterstitialAdClick(ids);
            }

            public void onClose(boolean videoEnded) {
                listener.onInterstitialClosed(ids);
            }
        }).show(activity, null);
        AdServer.post(() -> listener.onInterstitialShowSuccess(ids));
    }
}
