package com.vimedia.ad.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vimedia.core.common.ui.UIConmentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad framework's SDKManager: the application, the current activity (followed
 * once the host calls init), full-screen layers over it, and closing native ads by position.
 */
public class SDKManager {
    private static final SDKManager instance = new SDKManager();
    private Application application;
    private Activity currentActivity;
    private final Map<String, FrameLayout> layouts = new HashMap<>();
    private final Map<String, ADParam> nativeAds = new HashMap<>();

    public static SDKManager getInstance() {
        return instance;
    }

    /** Started by the host with its application; activities created after it are followed. */
    public void init(Application application) {
        this.application = application;
        currentActivity = null;
        layouts.clear();
        nativeAds.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currentActivity = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** A full-screen layer of that name over the current activity. */
    public ViewGroup getLayout(String name) {
        FrameLayout layout = layouts.get(name);
        if (layout == null || layout.getContext() != currentActivity || layout.getParent() == null) {
            layout = new FrameLayout(currentActivity);
            currentActivity.addContentView(layout, new ViewGroup.LayoutParams(-1, -1));
            layouts.put(name, layout);
        }
        return layout;
    }

    void nativeLoaded(ADParam param) {
        nativeAds.put(param.getPositionName(), param);
    }

    /** Closes the native ad shown at that position and takes away the view that shows it. */
    public void closeYuansAD(String positionName) {
        ADParam param = nativeAds.remove(positionName);
        if (param != null) {
            param.closeNative();
            UIConmentUtil.removeView(param.getNativeData().getAdView());
        }
    }
}
