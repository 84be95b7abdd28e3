package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for GDT's full-screen interstitial: loads from AdServer the ads whose video fits the
 * set durations; shown over the activity, its video plays for the ad's seconds and then rewards;
 * tapping close closes it.
 */
public class UnifiedInterstitialAD {
    private final String code;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private ADRewardListener rewardListener;
    private int minVideoDuration;
    private int maxVideoDuration = Integer.MAX_VALUE;
    private Map<String, String> ad;
    private ScreenAd screen;

    public UnifiedInterstitialAD(Activity activity, String code, UnifiedInterstitialADListener listener) {
        this.code = code;
        this.listener = listener;
    }

    /**
     * The options are ignored here, unlike GDT, where video options set the muting, autoplay and
     * detail page of the played video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mediaListener = listener;
    }

    public void setRewardListener(ADRewardListener listener) {
        rewardListener = listener;
    }

    public void loadFullScreenAD() {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.withVideoBetween(AdServer.ads(code), minVideoDuration, maxVideoDuration);
            AdError error = AdError.of(ads);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            ad = ads.get(0);
            listener.onADReceive();
            if (ad.containsKey("video")) {
                listener.onVideoCached();
            }
            listener.onRenderSuccess();
        });
    }

    public void showFullScreenAD(Activity activity) {
        AdError error = AdError.from(ad.get("showerror"));
        if (error != null) {
            AdServer.post(() -> listener.onNoAD(error));
            return;
        }
        screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onADClicked();
            }

            public void onVideoEnd() {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
                if (rewardListener != null) {
                    Map<String, Object> reward = new HashMap<>();
                    reward.put("transId", UUID.randomUUID().toString());
                    rewardListener.onReward(reward);
                }
            }

            public void onClose(boolean videoEnded) {
                screen = null;
                listener.onADClosed();
            }
        });
        screen.show(activity, null);
        AdServer.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null && ad.containsKey("video")) {
                mediaListener.onVideoStart();
            }
        });
        screen.playVideo();
    }

    /** Takes the ad off the screen, if it is still there. */
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    public void destroy() {
        ad = null;
    }
}
