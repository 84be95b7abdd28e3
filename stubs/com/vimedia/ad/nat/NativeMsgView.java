package com.vimedia.ad.nat;

import android.content.Context;

import com.vimedia.ad.common.ADParam;

/**
 * Stand-in for the ad framework's message renderer: shows a native ad in a plain layout.
 */
public class NativeMsgView extends NativeRenderView {
    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativeMsgView(Context context) {
        super(context);
    }

    public void renderView(NativeAdData data, ADParam param) {
        render(data);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    @Override
    void closeClicked() {
        if (closeClickListener != null) {
            closeClickListener.closeClicked();
        }
    }
}
