package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for Mintegral's native ad loader: up to "ad_num" of AdServer's ads for its unit;
 * registered views report a click when tapped and the impression once attached to a window,
 * until released.
 */
public class MBNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(MBridgeConstans.PLACEMENT_ID, placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads((String) properties.get("unit_id"));
            String failure = AdServer.failure(ads, MBridgeSDK.NO_FILL);
            if (failure != null) {
                listener.onAdLoadError(AdServer.errorMessage(failure));
                return;
            }
            Object count = properties.get("ad_num");
            List<Campaign> campaigns = new ArrayList<>();
            for (Map<String, String> ad : ads.subList(0, Math.min(ads.size(), count == null ? 1 : (Integer) count))) {
                campaigns.add(new Campaign(ad));
            }
            listener.onAdLoaded(campaigns, 0);
        });
    }

    /** Binds the views, the first of them standing for the ad when no view is given. */
    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            });
        }
        AdServer.whenAttached(view != null ? view : clickViews.get(0), () -> {
            if (listener != null) {
                listener.onLoggingImpression(0);
            }
        });
    }

    public void release() {
        listener = null;
    }
}
