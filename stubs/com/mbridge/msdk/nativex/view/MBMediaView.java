package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.Campaign;

/**
 * Stand-in for Mintegral's media view: a plain surface for the campaign it is given, taken away
 * when destroyed. It plays no video, so the refresh, loop and progress settings change nothing.
 */
public class MBMediaView extends FrameLayout {

    public MBMediaView(Context context) {
        super(context);
    }

    public void setAllowVideoRefresh(boolean allow) {
    }

    public void setAllowLoopPlay(boolean allow) {
    }

    public void setProgressVisibility(boolean visible) {
    }

    public void setNativeAd(Campaign campaign) {
        View surface = new View(getContext());
        surface.setBackgroundColor(Color.BLACK);
        addView(surface, new LayoutParams(-1, -1));
    }

    public void destory() {
        removeAllViews();
    }
}
