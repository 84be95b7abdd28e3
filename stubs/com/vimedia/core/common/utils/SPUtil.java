package com.vimedia.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vimedia.ad.common.SDKManager;

/**
 * Stand-in for the framework's settings store: the application's SharedPreferences.
 */
public class SPUtil {
    private static SharedPreferences file(String name) {
        return SDKManager.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String name, String key, int fallback) {
        return file(name).getInt(key, fallback);
    }

    public static void setInt(String name, String key, int value) {
        file(name).edit().putInt(key, value).apply();
    }
}
