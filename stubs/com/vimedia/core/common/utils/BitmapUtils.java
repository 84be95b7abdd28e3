package com.vimedia.core.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the framework's bitmap helpers.
 */
public class BitmapUtils {
    public static Bitmap getBitmapFromResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }
}
