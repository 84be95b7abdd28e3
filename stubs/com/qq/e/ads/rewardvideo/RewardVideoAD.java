package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for GDT's rewarded video: loads from AdServer, its video cached only when the ad has one
 * (else error 5003); shown over the activity, its video plays for the ad's seconds and then
 * rewards, with the verification options' user and data. Its first declared String field is the
 * code that it was made with.
 */
public class RewardVideoAD {
    private final String code;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private Map<String, String> ad;
    private boolean shown;

    public RewardVideoAD(Context context, String code, RewardVideoADListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(code);
            AdError error = AdError.of(ads);
            if (error != null) {
                listener.onError(error);
                return;
            }
            ad = ads.get(0);
            listener.onADLoad();
            if (ad.containsKey("video")) {
                listener.onVideoCached();
            } else {
                listener.onError(new AdError(5003, "no video"));
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        shown = true;
        AdError error = AdError.from(ad.get("showerror"));
        if (error != null) {
            AdServer.post(() -> listener.onError(error));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onADClick();
            }

            public void onVideoEnd() {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                if (options != null) {
                    reward.put("userId", options.getUserId());
                    reward.put("customData", options.getCustomData());
                }
                listener.onReward(reward);
            }

            public void onClose(boolean videoEnded) {
                listener.onADClose();
            }
        });
        screen.show(activity, null);
        AdServer.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        screen.playVideo();
    }
}
