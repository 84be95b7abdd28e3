package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for a GDT template ad's view: rendered, it shows the ad's title and a close control at
 * its size; a tap reports a click, attaching it to a window the exposure and the start of its
 * video, which ends after the ad's seconds; an ad without video fails its preload with 5003. A
 * render failure is the offer's "showerror".
 */
public class NativeExpressADView extends FrameLayout {
    private final Map<String, String> ad;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final NativeUnifiedADData boundData;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    NativeExpressADView(Context context, Map<String, String> ad, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ad = ad;
        this.listener = listener;
        boundData = new NativeUnifiedADData(context, ad);
        float density = context.getResources().getDisplayMetrics().density;
        // Only a positive width is converted from dp to pixels; the height is passed unchanged, so
        // a positive height counts as pixels here, unlike GDT, where both sizes are dp. For
        // example, ADSize(300, 200) at density 2 gives 600 by 200 pixels.
        setLayoutParams(new LayoutParams(size.width > 0 ? (int) (size.width * density + 0.5f) : size.width, size.height));
    }

    public NativeUnifiedADData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public void preloadVideo() {
        AdServer.post(() -> {
            if (mediaListener == null) {
                return;
            }
            if (ad.containsKey("video")) {
                mediaListener.onVideoInit(this);
                mediaListener.onVideoLoading(this);
                mediaListener.onVideoCached(this);
            } else {
                mediaListener.onVideoError(this, new AdError(5003, "no video"));
            }
        });
    }

    public void render() {
        AdServer.post(() -> {
            if (ad.containsKey("showerror")) {
                listener.onRenderFail(this);
                return;
            }
            TextView title = new TextView(getContext());
            title.setText(ad.get("title"));
            addView(title, new LayoutParams(-2, -2, Gravity.CENTER));
            TextView close = new TextView(getContext());
            close.setText("X");
            close.setBackgroundColor(Color.GRAY);
            close.setContentDescription("close");
            close.setOnClickListener(v -> listener.onADClosed(this));
            addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            setOnClickListener(v -> listener.onADClicked(this));
            AdServer.whenAttached(this, this::exposed);
            listener.onRenderSuccess(this);
        });
    }

    private void exposed() {
        if (destroyed) {
            return;
        }
        listener.onADExposure(this);
        if (mediaListener != null && ad.containsKey("video")) {
            int seconds = AdServer.number(ad, "video", 0);
            mediaListener.onVideoReady(this, seconds * 1000L);
            mediaListener.onVideoStart(this);
            AdServer.postDelayed(() -> {
                if (!destroyed) {
                    mediaListener.onVideoComplete(this);
                }
            }, seconds * 1000L);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        setOnClickListener(null);
    }
}
