package com.qapp.appunion.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import adserver.AdServer;

/**
 * Stand-in for the self-operated network's image loader: decodes a URL's picture off the main
 * thread and answers on the main looper.
 */
public class ImageLoader {
    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public ImageLoader(Context context) {
    }

    public void loadImage(String url, ImageLoadCallback callback) {
        AdServer.picture(url, bitmap -> {
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onFail();
            }
        });
    }
}
