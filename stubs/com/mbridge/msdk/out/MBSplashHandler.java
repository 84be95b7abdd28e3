package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.MBridgeSDK;

import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for Mintegral's splash: loads from AdServer; shown in a container, it counts down five
 * seconds with a tick a second and dismisses itself, or when close is tapped. The stand-in's view
 * fills its container in either orientation.
 */
public class MBSplashHandler {
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private Map<String, String> ad;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * This stub ignores canSkip and countDownSeconds, so the countdown is always five seconds,
     * unlike Mintegral's splash, which counts down the seconds given here.
     */
    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countDownSeconds) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setOrientation(int orientation) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(ids.getUnitId());
            String failure = AdServer.failure(ads, MBridgeSDK.NO_FILL);
            if (failure != null) {
                loadListener.onLoadFailed(ids, AdServer.errorMessage(failure), AdServer.errorCode(failure));
                return;
            }
            ad = ads.get(0);
            loadListener.onLoadSuccessed(ids, 1);
        });
    }

    public void show(ViewGroup container) {
        String showError = ad.get("showerror");
        if (showError != null) {
            AdServer.post(() -> showListener.onShowFailed(ids, AdServer.errorMessage(showError)));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                showListener.onAdClicked(ids);
            }

            public void onTick(long millisLeft) {
                showListener.onAdTick(ids, millisLeft);
            }

            public void onClose(boolean videoEnded) {
                showListener.onDismiss(ids, 1);
            }
        });
        screen.show(null, container);
        AdServer.post(() -> showListener.onShowSuccessed(ids));
        screen.countDown();
    }
}
