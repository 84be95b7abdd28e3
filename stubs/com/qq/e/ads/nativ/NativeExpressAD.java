package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for GDT's template ad loader: up to the asked count of AdServer's ads whose video fits
 * the set durations, each as a view that GDT draws itself. The stand-in downloads nothing, so the
 * download confirmation setting changes nothing.
 */
public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError error);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);
    }

    private final Context context;
    private final ADSize size;
    private final String code;
    private final NativeExpressADListener listener;
    private int minVideoDuration;
    private int maxVideoDuration = Integer.MAX_VALUE;

    public NativeExpressAD(Context context, ADSize size, String code, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.code = code;
        this.listener = listener;
    }

    /**
     * The options are ignored here, unlike GDT, which applies them to the template's video
     * playback.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    /**
     * The policy is ignored here; in GDT it decides whether an app download first asks the user to
     * confirm.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(int count) {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.withVideoBetween(AdServer.ads(code), minVideoDuration, maxVideoDuration);
            AdError error = AdError.of(ads);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (Map<String, String> ad : ads.subList(0, Math.min(count, ads.size()))) {
                views.add(new NativeExpressADView(context, ad, size, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
