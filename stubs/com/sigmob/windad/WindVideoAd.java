package com.sigmob.windad;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for what Sigmob's interstitial and rewarded videos share: loads from AdServer, where an
 * ad without video fails (600101, "no video"); shown over the activity, the video plays for the
 * ad's seconds, and tapping close closes it.
 */
public abstract class WindVideoAd {
    private final WindAdRequest request;
    private Map<String, String> ad;
    private boolean shown;

    protected WindVideoAd(WindAdRequest request) {
        this.request = request;
    }

    protected String placementId() {
        return request.getPlacementId();
    }

    public void loadAd() {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(placementId());
            WindAdError error = WindAdError.of(ads);
            if (error == null && !ads.get(0).containsKey("video")) {
                error = new WindAdError(600101, "no video");
            }
            if (error != null) {
                onLoadError(error);
                return;
            }
            ad = ads.get(0);
            onLoaded();
        });
    }

    public boolean isReady() {
        return ad != null && !shown;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        shown = true;
        WindAdError error = WindAdError.from(ad.get("showerror"));
        if (error != null) {
            AdServer.post(() -> onPlayError(error));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                onClicked();
            }

            public void onVideoEnd() {
                onPlayEnd();
            }

            public void onClose(boolean videoEnded) {
                onClosed(videoEnded);
            }
        });
        screen.show(activity, null);
        AdServer.post(this::onPlayStart);
        screen.playVideo();
    }

    protected abstract void onLoadError(WindAdError error);

    protected abstract void onLoaded();

    protected abstract void onPlayError(WindAdError error);

    protected abstract void onPlayStart();

    protected abstract void onPlayEnd();

    protected abstract void onClicked();

    protected abstract void onClosed(boolean videoEnded);
}
