package com.vimedia.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad framework's ADContainer: the activity that an ad is shown in.
 */
public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Puts the view over the activity's content, with its own layout params or full size. */
    public void addADView(View view, String type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        activity.addContentView(view, params != null ? params : new ViewGroup.LayoutParams(-1, -1));
    }
}
