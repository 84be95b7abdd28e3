package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.ScreenAd;

/**
 * Stand-in for GDT's splash: loads from AdServer, good for half an hour; shown in a container, it
 * counts down five seconds with a tick a second and is dismissed, or when close is tapped. A
 * failure to show is reported as GDT does, through onNoAD.
 */
public class SplashAD {
    private final String code;
    private final SplashADListener listener;
    private Map<String, String> ad;

    public SplashAD(Context context, String code, SplashADListener listener) {
        this.code = code;
        this.listener = listener;
    }

    /**
     * fetchTimeout is ignored in this stub, unlike GDT's SDK, which bounds the fetch by it.
     */
    public SplashAD(Activity activity, String code, SplashADListener listener, int fetchTimeout) {
        this(activity, code, listener);
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(ViewGroup container) {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(code);
            AdError error = AdError.of(ads);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            ad = ads.get(0);
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            if (container != null) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        AdError error = AdError.from(ad.get("showerror"));
        if (error != null) {
            AdServer.post(() -> listener.onNoAD(error));
            return;
        }
        ScreenAd screen = new ScreenAd(ad, new ScreenAd.Listener() {
            public void onClick() {
                listener.onADClicked();
            }

            public void onTick(long millisLeft) {
                listener.onADTick(millisLeft);
            }

            public void onClose(boolean videoEnded) {
                listener.onADDismissed();
            }
        });
        screen.show(null, container);
        AdServer.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        screen.countDown();
    }
}
