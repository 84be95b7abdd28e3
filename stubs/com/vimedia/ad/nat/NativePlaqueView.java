package com.vimedia.ad.nat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad framework's interstitial renderer: shows a native ad at the given size in
 * the middle of its activity, and goes when its close control is tapped.
 */
public class NativePlaqueView extends NativeRenderView {
    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativePlaqueView(Context context) {
        super(context);
    }

    public void renderView(NativeAdData data, int width, int height) {
        render(data);
        setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        ((Activity) getContext()).addContentView(this, getLayoutParams());
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    @Override
    void closeClicked() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (closeClickListener != null) {
            closeClickListener.closeClicked();
        }
    }
}
