package com.mbridge.msdk.out;

import java.util.List;

/**
 * Stand-in for Mintegral's native listeners.
 */
public class NativeListener {
    public interface NativeAdListener {
        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);
    }
}
