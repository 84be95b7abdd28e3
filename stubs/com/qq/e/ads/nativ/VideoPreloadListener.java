package com.qq.e.ads.nativ;

/**
 * Stand-in for GDT's video preload listener.
 */
public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int code, String message);
}
