package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAd;

/**
 * Stand-in for Sigmob's rewarded video (see WindVideoAd): the reward info of the close says
 * whether the video ran to its end.
 */
public class WindRewardedVideoAd extends WindVideoAd {
    private WindRewardedVideoAdListener listener;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    protected void onLoadError(WindAdError error) {
        listener.onVideoAdLoadError(error, placementId());
    }

    protected void onLoaded() {
        listener.onVideoAdPreLoadSuccess(placementId());
        listener.onVideoAdLoadSuccess(placementId());
    }

    protected void onPlayError(WindAdError error) {
        listener.onVideoAdPlayError(error, placementId());
    }

    protected void onPlayStart() {
        listener.onVideoAdPlayStart(placementId());
    }

    protected void onPlayEnd() {
        listener.onVideoAdPlayEnd(placementId());
    }

    protected void onClicked() {
        listener.onVideoAdClicked(placementId());
    }

    protected void onClosed(boolean videoEnded) {
        listener.onVideoAdClosed(new WindRewardInfo(videoEnded), placementId());
    }
}
