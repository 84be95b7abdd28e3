package com.sigmob.windad.natives;

import android.content.Context;

import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for Sigmob's native ad loader: up to the request's count of AdServer's ads.
 */
public class WindNativeUnifiedAd {
    public interface NativeAdLoadListener {
        void onError(WindAdError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    private final WindNativeAdRequest request;
    private final List<NativeADData> dataList = new ArrayList<>();

    public WindNativeUnifiedAd(Context context, WindNativeAdRequest request) {
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        String id = request.getPlacementId();
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.ads(id);
            WindAdError error = WindAdError.of(ads);
            if (error != null) {
                listener.onError(error, id);
                return;
            }
            for (Map<String, String> ad : ads.subList(0, Math.min(ads.size(), request.getCount()))) {
                dataList.add(new NativeADData(ad));
            }
            listener.onFeedAdLoad(id);
        });
    }

    public List<NativeADData> getNativeADDataList() {
        return dataList;
    }
}
