package com.qapp.appunion.sdk.newapi;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for the self-operated network's download manager: downloads by URL into the app's
 * files, reporting progress in percent to the download's listener and to the progress callbacks
 * added for its URL while it runs.
 */
public class AdManager {
    public interface DownloadListener {
        void onStart(String url);

        void onSuccess(String url, DownloadResult result);

        void onProgress(int progress);

        void onFail(String message);

        void onFinish(String url);
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    /** What a finished download gives; the project reads nothing of it. */
    public static class DownloadResult {
    }

    private static final AdManager instance = new AdManager();
    private final Map<String, List<ProgressCallback>> downloads = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /** Starts the URL's download; the stand-in handles every type of download alike. */
    public void download(Context context, String url, int type, DownloadListener listener) {
        downloads.put(url, new ArrayList<>());
        AdServer.post(() -> listener.onStart(url));
        AdServer.download(context, url, new AdServer.DownloadCallback() {
            public void onProgress(int percent) {
                listener.onProgress(percent);
                for (ProgressCallback callback : new ArrayList<>(downloads.getOrDefault(url, new ArrayList<>()))) {
                    callback.onProgress(percent);
                }
            }

            public void onDone(File file) {
                downloads.remove(url);
                if (file != null) {
                    listener.onSuccess(url, new DownloadResult());
                    listener.onFinish(url);
                } else {
                    listener.onFail("cannot download " + url);
                }
            }
        });
    }

    public boolean isDownloading(String url) {
        return downloads.containsKey(url);
    }

    public void addProgressCallback(String url, ProgressCallback callback) {
        List<ProgressCallback> callbacks = downloads.get(url);
        if (callbacks != null) {
            callbacks.add(callback);
        }
    }
}
