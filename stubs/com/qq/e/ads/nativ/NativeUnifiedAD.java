package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for GDT's self-render native loader: up to the asked count of AdServer's ads whose
 * video fits the set durations.
 */
public class NativeUnifiedAD {
    private final Context context;
    private final String code;
    private final NativeADUnifiedListener listener;
    private int minVideoDuration;
    private int maxVideoDuration = Integer.MAX_VALUE;

    public NativeUnifiedAD(Context context, String code, NativeADUnifiedListener listener) {
        this.context = context;
        this.code = code;
        this.listener = listener;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void loadData(int count) {
        AdServer.post(() -> {
            List<Map<String, String>> ads = AdServer.withVideoBetween(AdServer.ads(code), minVideoDuration, maxVideoDuration);
            AdError error = AdError.of(ads);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> data = new ArrayList<>();
            for (Map<String, String> ad : ads.subList(0, Math.min(count, ads.size()))) {
                data.add(new NativeUnifiedADData(context, ad));
            }
            listener.onADLoaded(data);
        });
    }
}
