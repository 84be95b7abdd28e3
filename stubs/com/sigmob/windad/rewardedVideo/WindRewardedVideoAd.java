package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for Sigmob's rewarded video: loads from AdServer; shown over the activity, its video
 * plays for the ad's seconds; the reward info of the close says whether it ran to its end.
 */
public class WindRewardedVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private Map<String, String> ad;
    private boolean shown;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = request.getPlacementId();
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(id);
            WindAdError error = WindAdError.of(ads);
            if (error != null) {
                listener.onVideoAdLoadError(error, id);
                return;
            }
            ad = ads.get(0);
            listener.onVideoAdPreLoadSuccess(id);
            listener.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady() {
        return ad != null && !shown;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        String id = request.getPlacementId();
        shown = true;
        WindAdError error = WindAdError.from(ad.get("showerror"));
        if (error != null) {
            AdServer.post(() -> listener.onVideoAdPlayError(error, id));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onVideoAdClicked(id);
            }

            public void onVideoEnd() {
                listener.onVideoAdPlayEnd(id);
            }

            public void onClose(boolean videoEnded) {
                listener.onVideoAdClosed(new WindRewardInfo(videoEnded), id);
            }
        });
        screen.show(activity, null);
        AdServer.post(() -> listener.onVideoAdPlayStart(id));
        screen.playVideo();
    }
}
