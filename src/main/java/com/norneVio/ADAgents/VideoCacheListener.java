/*
 * Receives the result of the video preload started in NativeLoadListener and only logs it with the
 * param id; neither outcome changes the load status or the stored ad data.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.NativeRendererAgent.TAG_Native;

import android.util.Log;

import com.qq.e.ads.nativ.VideoPreloadListener;

/**
 * 广点通 ad load加载后，第2步：预加载视频，视频的监听
 */
class VideoCacheListener implements VideoPreloadListener {
    final NativeLoadListener listener;

    VideoCacheListener(NativeLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoCacheFailed(int i, String s) {
        Log.i(TAG_Native, "GDTNativeRendererAgent Video cache failed,id:" + listener.param.getId() + ",errorCode=" + i + ",errorMsg=" + s);
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG_Native, "GDTNativeRendererAgent Video cached,id:" + listener.param.getId());
    }
}
