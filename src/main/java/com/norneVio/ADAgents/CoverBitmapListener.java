/*
 * Records the cover's height-to-width ratio in the agent's picRatio when the cover bitmap loads;
 * for example, a 1280 by 720 cover gives 720 / 1280 = 0.5625. A failed load or a zero-width bitmap
 * leaves picRatio as it was.
 */
package com.norneVio.ADAgents;

import android.graphics.Bitmap;

import com.vimedia.core.common.img.PictureLoader;

/**
 * 封面图片加载后，记录图片高和宽的比值
 */
class CoverBitmapListener implements PictureLoader.PictureBitmapListener {
    final NativeLoadListener listener;

    CoverBitmapListener(NativeLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadSuccess(String url, Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() != 0) {
            listener.agent.picRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        }

    }

    @Override
    public void onLoadFail(String url, String msg) {
    }
}
