package com.vimedia.core.kinetic.common.param;

import android.provider.Settings;

import com.vimedia.ad.common.SDKManager;

import java.util.Map;

/**
 * Stand-in for the framework's device and parameter helpers.
 */
public class Utils {
    public static String get_androidid() {
        return Settings.Secure.getString(SDKManager.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String get_package_name() {
        return SDKManager.getInstance().getApplication().getPackageName();
    }

    /** The value, or "" when the map or the key is absent. */
    public static String getValueSafely(Map<String, String> map, String key) {
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }
}
