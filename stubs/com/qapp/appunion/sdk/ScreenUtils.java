package com.qapp.appunion.sdk;

import android.content.Context;

/**
 * Stand-in for the self-operated network's screen helpers.
 */
public class ScreenUtils {
    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
