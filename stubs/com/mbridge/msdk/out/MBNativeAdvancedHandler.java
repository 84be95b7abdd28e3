package com.mbridge.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.MBridgeSDK;

import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for Mintegral's native advanced ad: a view of its own, sized by the app, that shows the
 * ad's title; a tap reports a click and attaching it to a window the impression, until released.
 * The stand-in's view is still and silent and has no close control of its own, so the play, mute
 * and close settings change nothing.
 */
public class MBNativeAdvancedHandler {
    private final MBridgeIds ids;
    private final FrameLayout adViewGroup;
    private NativeAdvancedAdListener listener;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        adViewGroup = new FrameLayout(activity);
    }

    public void setNativeViewSize(int width, int height) {
        adViewGroup.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int type) {
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdServer.post(() -> {
            if (listener == null) {
                return;
            }
            List<Map<String, String>> ads = AdServer.ads(ids.getUnitId());
            String failure = AdServer.failure(ads, MBridgeSDK.NO_FILL);
            if (failure != null) {
                listener.onLoadFailed(ids, AdServer.errorMessage(failure));
                return;
            }
            TextView title = new TextView(adViewGroup.getContext());
            title.setText(ads.get(0).get("title"));
            title.setBackgroundColor(Color.LTGRAY);
            adViewGroup.addView(title, 0);
            adViewGroup.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(ids);
                }
            });
            AdServer.whenAttached(adViewGroup, () -> {
                if (listener != null) {
                    listener.onLogImpression(ids);
                }
            });
            listener.onLoadSuccessed(ids);
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
    }
}
