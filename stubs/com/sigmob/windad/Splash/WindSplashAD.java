package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for Sigmob's splash ad: loads from AdServer; shown, it counts down five seconds and
 * closes, or closes when tapped.
 */
public class WindSplashAD {
    private final Activity activity;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private Map<String, String> ad;
    private boolean shown;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        load(null);
    }

    public void loadAdAndShow(ViewGroup container) {
        load(container);
    }

    private void load(ViewGroup container) {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(request.getPlacementId());
            WindAdError error = WindAdError.of(ads);
            if (error != null) {
                listener.onSplashAdFailToLoad(error, request.getPlacementId());
                return;
            }
            ad = ads.get(0);
            listener.onSplashAdSuccessLoad();
            if (container != null) {
                showAd(container);
            }
        });
    }

    public boolean isReady() {
        return ad != null && !shown;
    }

    public void showAd(ViewGroup container) {
        shown = true;
        WindAdError error = WindAdError.from(ad.get("showerror"));
        if (error != null) {
            AdServer.post(() -> listener.onSplashAdFailToLoad(error, request.getPlacementId()));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onSplashAdClicked();
            }

            public void onClose(boolean videoEnded) {
                listener.onSplashClosed();
            }
        });
        screen.show(activity, container);
        AdServer.post(listener::onSplashAdSuccessPresent);
        screen.countDown();
    }
}
