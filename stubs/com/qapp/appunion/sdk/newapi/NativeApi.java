package com.qapp.appunion.sdk.newapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for the self-operated network's native API: up to the asked count of AdServer's ads for
 * a placement.
 */
public class NativeApi {
    /** The network's no-fill error, "code:message". */
    public static final String NO_FILL = "204:no fill";

    public interface LoadListener {
        void onLoadFail(String message);

        void onLoaded(List<AdData> list);
    }

    public interface InteractionListener {
        void onClick();

        void onShow();
    }

    public interface DownloadCallback {
        void onDownloadStarted(String url);

        void onDownloadProgress(int percent, String url);

        void onDownloadSuccess(String url);

        void onDownloadFail(String message, String url);

        void onInstalled(String packageName, String url);
    }

    public interface VideoListener {
        void onVideoLoaded();

        void onVideoLoadFailed(String message);

        void onVideoPlayStart();

        void onVideoPlayFinish();

        void onVideoPause();

        void onVideoPlayError(String message);
    }

    private final Context context;
    private final String placementId;

    public NativeApi(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd(int count, LoadListener listener) {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(placementId);
            String failure = AdServer.failure(ads, NO_FILL);
            if (failure != null) {
                listener.onLoadFail(AdServer.errorMessage(failure));
                return;
            }
            List<AdData> list = new ArrayList<>();
            for (Map<String, String> ad : ads.subList(0, Math.min(count, ads.size()))) {
                list.add(new AdData(context, ad));
            }
            listener.onLoaded(list);
        });
    }
}
