package com.vimedia.core.kinetic.api;

import android.app.Activity;
import android.content.Context;

import com.vimedia.ad.common.SDKManager;

/**
 * Stand-in for the framework's core: its application and current activity.
 */
public class CoreManager {
    private static final CoreManager instance = new CoreManager();

    public static CoreManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return SDKManager.getInstance().getApplication();
    }

    public Activity getActivity() {
        return SDKManager.getInstance().getCurrentActivity();
    }
}
