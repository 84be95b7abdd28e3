package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for Sigmob's interstitial video: loads from AdServer; shown over the activity, its
 * video plays for the ad's seconds, and tapping close closes it.
 */
public class WindInterstitialAd {
    private final WindInterstitialAdRequest request;
    private WindInterstitialAdListener listener;
    private Map<String, String> ad;
    private boolean shown;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = request.getPlacementId();
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(id);
            WindAdError error = WindAdError.of(ads);
            if (error != null) {
                listener.onInterstitialAdLoadError(error, id);
                return;
            }
            ad = ads.get(0);
            listener.onInterstitialAdPreLoadSuccess(id);
            listener.onInterstitialAdLoadSuccess(id);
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
            AdServer.post(() -> listener.onInterstitialAdPlayError(error, id));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onInterstitialAdClicked(id);
            }

            public void onVideoEnd() {
                listener.onInterstitialAdPlayEnd(id);
            }

            public void onClose(boolean videoEnded) {
                listener.onInterstitialAdClosed(id);
            }
        });
        screen.show(activity, null);
        AdServer.post(() -> listener.onInterstitialAdPlayStart(id));
        screen.playVideo();
    }
}
