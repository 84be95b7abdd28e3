package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.vimedia.ad.common.SDKManager;

import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for what Mintegral's rewarded and interstitial videos share: loads from AdServer, its
 * video loaded only when the ad has one (else "no video"); shown over the host's current activity
 * (the stand-in's view in place of the SDK's own activity), the video plays for the ad's seconds,
 * then its end card shows.
 */
public abstract class MBVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private Map<String, String> ad;
    private boolean shown;

    protected MBVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    protected void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(ids.getUnitId());
            String failure = AdServer.failure(ads, MBridgeSDK.NO_FILL);
            if (failure != null) {
                listener.onVideoLoadFail(ids, AdServer.errorMessage(failure));
                return;
            }
            ad = ads.get(0);
            listener.onLoadSuccess(ids);
            if (ad.containsKey("video")) {
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "no video");
            }
        });
    }

    public boolean isReady() {
        return ad != null && !shown;
    }

    protected void showVideo() {
        shown = true;
        String showError = ad.get("showerror");
        if (showError != null) {
            AdServer.post(() -> listener.onShowFail(ids, AdServer.errorMessage(showError)));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onVideoAdClicked(ids);
            }

            public void onVideoEnd() {
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
            }

            public void onClose(boolean videoEnded) {
                listener.onAdClose(ids, new RewardInfo(videoEnded));
            }
        });
        screen.show(SDKManager.getInstance().getCurrentActivity(), null);
        AdServer.post(() -> listener.onAdShow(ids));
        screen.playVideo();
    }
}
