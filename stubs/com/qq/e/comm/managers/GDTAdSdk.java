package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for GDT's SDK entry: starting it with the app's id.
 */
public class GDTAdSdk {
    /**
     * This stub only logs the app id, unlike GDT's SDK, which starts itself here.
     */
    public static void init(Context context, String appId) {
        Log.i("GDTAdSdk", "init appId=" + appId);
    }
}
