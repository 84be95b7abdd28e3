package com.qapp.appunion.sdk.newapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for one ad of the self-operated network, from AdServer: its texts, pictures and APK.
 * A registered view reports a click when tapped and the show once attached to a window; reports
 * to the network's server are logged.
 */
public class AdData {
    private final Context context;
    private final Map<String, String> ad;
    private NativeApi.DownloadCallback downloadListener;
    private String clickData;
    private View mediaView;
    private NativeApi.VideoListener videoListener;

    public AdData(Context context, Map<String, String> ad) {
        this.context = context;
        this.ad = ad;
    }

    /** The ad's kind: plaque, miniVideo, ... */
    public String getAdType() {
        return ad.get("type");
    }

    /** The number of the ad's kind. */
    public int getType() {
        return AdServer.number(ad, "subtype", 0);
    }

    public String getTitle() {
        return ad.get("title");
    }

    public String getDescription() {
        return ad.get("desc");
    }

    public String getAppName() {
        return ad.get("name");
    }

    public String getIconUrl() {
        return ad.get("icon");
    }

    public List<String> getImageUrls() {
        if (ad.containsKey("images")) {
            return Arrays.asList(ad.get("images").split(","));
        }
        return ad.containsKey("image") ? Collections.singletonList(ad.get("image")) : null;
    }

    /** The ad mark: a plain placeholder of the network's colour. */
    public Bitmap getLogo() {
        return AdServer.logo(Color.rgb(230, 120, 0));
    }

    /**
     * The video's view, for an ad with video; null for others. Once attached to a window it plays
     * for the ad's seconds; taken away before its end, it pauses.
     */
    public View getMediaView() {
        if (mediaView == null && ad.containsKey("video")) {
            mediaView = new View(context);
            mediaView.setBackgroundColor(Color.BLACK);
            mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                private boolean finished;

                public void onViewAttachedToWindow(View view) {
                    AdServer.post(() -> {
                        if (videoListener != null) {
                            videoListener.onVideoLoaded();
                            videoListener.onVideoPlayStart();
                        }
                    });
                    AdServer.postDelayed(() -> {
                        if (view.isAttachedToWindow() && !finished) {
                            finished = true;
                            if (videoListener != null) {
                                videoListener.onVideoPlayFinish();
                            }
                        }
                    }, AdServer.number(ad, "video", 0) * 1000L);
                }

                public void onViewDetachedFromWindow(View view) {
                    if (!finished && videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }
            });
        }
        return mediaView;
    }

    public void setVideoListener(NativeApi.VideoListener listener) {
        videoListener = listener;
    }

    public String getButtonText() {
        return ad.get("button");
    }

    public String getDownloadUrl() {
        return ad.get("download");
    }

    public String getClickData() {
        return clickData;
    }

    public void setClickData(String clickData) {
        this.clickData = clickData;
    }

    public void reportClick() {
        Log.i("AdData", "click " + getTitle());
    }

    public void reportShow() {
        Log.i("AdData", "show " + getTitle());
    }

    /** A tap on the view reports the click and, for an app ad, downloads its APK. */
    public void registerView(ViewGroup group, NativeApi.InteractionListener listener) {
        group.setOnClickListener(v -> {
            reportClick();
            listener.onClick();
            if (getDownloadUrl() != null) {
                startDownload();
            }
        });
        AdServer.whenAttached(group, () -> {
            reportShow();
            listener.onShow();
        });
    }

    public void setDownloadListener(NativeApi.DownloadCallback listener) {
        downloadListener = listener;
    }

    /** Downloads the ad's APK, telling the download listener. */
    public void startDownload() {
        String url = getDownloadUrl();
        AdManager.getInstance().download(context, url, 0, new AdManager.DownloadListener() {
            public void onStart(String url) {
                if (downloadListener != null) {
                    downloadListener.onDownloadStarted(url);
                }
            }

            public void onSuccess(String url, AdManager.DownloadResult result) {
                if (downloadListener != null) {
                    downloadListener.onDownloadSuccess(url);
                }
            }

            public void onProgress(int progress) {
                if (downloadListener != null) {
                    downloadListener.onDownloadProgress(progress, url);
                }
            }

            public void onFail(String message) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFail(message, url);
                }
            }

            public void onFinish(String url) {
            }
        });
    }
}
