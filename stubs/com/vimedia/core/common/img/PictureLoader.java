package com.vimedia.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;

import adserver.AdServer;

/**
 * Stand-in for the framework's picture loader: decodes a URL's picture off the main thread and
 * answers on the main looper.
 */
public class PictureLoader {
    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String msg);
    }

    public void getPictureBitmap(Context context, String url, PictureBitmapListener listener) {
        AdServer.picture(url, bitmap -> {
            if (bitmap != null) {
                listener.onLoadSuccess(url, bitmap);
            } else {
                listener.onLoadFail(url, "cannot read " + url);
            }
        });
    }
}
