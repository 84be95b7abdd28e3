/*
 * Extends the video interstitial's show: it installs a NativeApi.VideoListener on the loaded ad
 * that forwards play start, pause and finish to a RewardVideoListener, then builds and shows the
 * dialog as the base class does. The video's loaded, load-failed and play-error callbacks are
 * ignored.
 */
package com.ad.sigmob;

import android.content.Context;

import com.qapp.appunion.sdk.newapi.NativeApi;

/**
 * 激励视频广告Model类：插屏视频之外还报告视频的开始、暂停和播放完成
 */
public class RewardVideoAd extends PlaqueVideoAd {

    public RewardVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * An overload, not an override: a caller holding a RewardVideoListener gets this method, while
     * a plain AdEventListener still reaches the base show without video events.
     */
    public void show(final RewardVideoListener listener) {
        adData.setVideoListener(new NativeApi.VideoListener() {
            @Override
            public void onVideoLoaded() {
            }

            @Override
            public void onVideoLoadFailed(String message) {
            }

            @Override
            public void onVideoPlayStart() {
                listener.onVideoStart();
            }

            @Override
            public void onVideoPlayFinish() {
                listener.onVideoFinished();
            }

            @Override
            public void onVideoPause() {
                listener.onVideoPause();
            }

            @Override
            public void onVideoPlayError(String message) {
            }
        });
        // The same listener also receives the base class's close event and is passed to
        // registerView.
        super.show(listener);
    }

    public interface RewardVideoListener extends PlaqueAd.AdEventListener {
        void onVideoStart();
        void onVideoPause();
        void onVideoFinished();
    }
}
