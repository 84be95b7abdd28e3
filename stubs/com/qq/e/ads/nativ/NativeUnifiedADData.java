package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for one GDT native ad's data, from AdServer. Bound views report a click when tapped
 * and the exposure once the container is attached to a window; a tapped app ad downloads its
 * "download" URL, reporting each change of its app status (4 downloading, 8 downloaded, 16
 * failed). A bound media view plays the ad's video once started.
 */
public class NativeUnifiedADData {
    private static final int APP_STATUS_DOWNLOADING = 4;
    private static final int APP_STATUS_DOWNLOADED = 8;
    private static final int APP_STATUS_FAILED = 16;

    private final Context context;
    private final Map<String, String> ad;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    /**
     * The status starts at 0 and then takes only the three download states; unlike GDT, no
     * installed state is ever reported.
     */
    private int appStatus;
    private int progress;

    NativeUnifiedADData(Context context, Map<String, String> ad) {
        this.context = context;
        this.ad = ad;
    }

    public String getTitle() {
        return ad.get("title");
    }

    public String getDesc() {
        return ad.get("desc");
    }

    public boolean isAppAd() {
        return "true".equals(ad.get("app"));
    }

    public String getIconUrl() {
        return ad.get("icon");
    }

    public String getImgUrl() {
        return ad.get("image");
    }

    public List<String> getImgList() {
        String images = ad.get("images");
        return images == null ? new ArrayList<>() : Arrays.asList(images.split(","));
    }

    /** 1 two images, 2 video, 3 three images, 4 one image. */
    public int getAdPatternType() {
        return AdServer.number(ad, "pattern", 0);
    }

    public int getPictureWidth() {
        return AdServer.number(ad, "width", 0);
    }

    public int getPictureHeight() {
        return AdServer.number(ad, "height", 0);
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * The context and the logo layout parameters are ignored, so no ad logo is added, unlike GDT,
     * which places its ad logo in the container with those parameters.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(this::clicked);
        }
        AdServer.whenAttached(container, () -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    private void clicked(View view) {
        if (eventListener == null) {
            return;
        }
        if (eventListener instanceof NativeADEventListenerWithClickInfo) {
            ((NativeADEventListenerWithClickInfo) eventListener).onADClicked(view);
        } else {
            eventListener.onADClicked();
        }
        String url = ad.get("download");
        if (isAppAd() && url != null && appStatus != APP_STATUS_DOWNLOADING) {
            appStatus = APP_STATUS_DOWNLOADING;
            AdServer.download(context, url, new AdServer.DownloadCallback() {
                public void onProgress(int percent) {
                    progress = percent;
                    statusChanged();
                }

                public void onDone(File file) {
                    appStatus = file != null ? APP_STATUS_DOWNLOADED : APP_STATUS_FAILED;
                    statusChanged();
                }
            });
        }
    }

    private void statusChanged() {
        if (eventListener != null) {
            eventListener.onADStatusChanged();
        }
    }

    /** The stand-in's video starts only when asked. */
    public void pauseVideo() {
    }

    public void preloadVideo(VideoPreloadListener listener) {
        AdServer.post(() -> {
            if (ad.containsKey("video")) {
                listener.onVideoCached();
            } else {
                listener.onVideoCacheFailed(5003, "no video");
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        View surface = new View(mediaView.getContext());
        surface.setBackgroundColor(Color.BLACK);
        mediaView.addView(surface, new FrameLayout.LayoutParams(-1, -1));
        mediaView.setOnClickListener(v -> {
            if (mediaListener != null) {
                mediaListener.onVideoClicked();
            }
        });
        AdServer.post(() -> {
            listener.onVideoInit();
            listener.onVideoLoading();
            listener.onVideoReady();
            listener.onVideoLoaded(AdServer.number(ad, "video", 0));
        });
    }

    /**
     * Completion fires after the ad's seconds whatever happens in the meantime, because pauseVideo
     * does nothing here, unlike GDT, where pausing holds the playback.
     */
    public void startVideo() {
        AdServer.post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        });
        AdServer.postDelayed(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoCompleted();
            }
        }, AdServer.number(ad, "video", 0) * 1000L);
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
    }
}
