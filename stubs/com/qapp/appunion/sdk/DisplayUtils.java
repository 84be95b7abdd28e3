package com.qapp.appunion.sdk;

import android.content.Context;

/**
 * Stand-in for the self-operated network's dp conversion.
 */
public class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
