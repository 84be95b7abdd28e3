package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAd;

/**
 * Stand-in for Sigmob's interstitial video (see WindVideoAd).
 */
public class WindInterstitialAd extends WindVideoAd {
    private WindInterstitialAdListener listener;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        super(request);
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    protected void onLoadError(WindAdError error) {
        listener.onInterstitialAdLoadError(error, placementId());
    }

    protected void onLoaded() {
        listener.onInterstitialAdPreLoadSuccess(placementId());
        listener.onInterstitialAdLoadSuccess(placementId());
    }

    protected void onPlayError(WindAdError error) {
        listener.onInterstitialAdPlayError(error, placementId());
    }

    protected void onPlayStart() {
        listener.onInterstitialAdPlayStart(placementId());
    }

    protected void onPlayEnd() {
        listener.onInterstitialAdPlayEnd(placementId());
    }

    protected void onClicked() {
        listener.onInterstitialAdClicked(placementId());
    }

    protected void onClosed(boolean videoEnded) {
        listener.onInterstitialAdClosed(placementId());
    }
}
