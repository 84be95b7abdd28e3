package com.vimedia.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the framework's main-looper handler.
 */
public class HandlerUtil {
    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
