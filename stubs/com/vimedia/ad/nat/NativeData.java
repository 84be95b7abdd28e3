package com.vimedia.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Stand-in for the ad framework's NativeData: a native ad as the framework renders it. The agent
 * binds the framework's views through its RegisterListener; the host sets the media and download
 * listeners that the agent reports to.
 */
public class NativeData {
    public interface RegisterListener {
        void registerAd(ViewGroup group, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    public interface MediaListener {
        void onVideoLoad();

        void onVideoError(int code, String message);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdComplete();
    }

    public interface DownloadListener {
        void downloadActive(int progress);

        void downloadFinished();

        void downloadFailed(int code, String message);

        void appInstalled();
    }

    private RegisterListener registerListener;
    private ViewGroup group;
    private MediaListener mediaListener;
    private DownloadListener downloadListener;

    public void setRegisterListener(RegisterListener listener) {
        registerListener = listener;
    }

    /** The framework hands its view and click views to the agent. */
    public void registerView(ViewGroup group, List<View> clickViews, ViewGroup.LayoutParams params) {
        this.group = group;
        if (registerListener != null) {
            registerListener.registerAd(group, clickViews, (FrameLayout.LayoutParams) params);
        }
    }

    /** The view that the framework shows the ad in: the group that it registered. */
    public ViewGroup getAdView() {
        return group;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }
}
