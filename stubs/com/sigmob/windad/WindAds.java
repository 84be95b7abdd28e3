package com.sigmob.windad;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Sigmob's SDK entry: starting it with the app's id and key.
 */
public class WindAds {
    private static final WindAds instance = new WindAds();

    public static WindAds sharedAds() {
        return instance;
    }

    /**
     * This stub only logs and always returns true, unlike Sigmob's SDK, which starts itself here.
     */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        Log.i("WindAds", "start appId=" + options.getAppId() + " appKey=" + options.getAppKey());
        return true;
    }
}
