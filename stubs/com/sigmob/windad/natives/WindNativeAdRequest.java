package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/**
 * Stand-in for Sigmob's native request: a placement and how many ads at most.
 */
public class WindNativeAdRequest extends WindAdRequest {
    private final int count;

    public WindNativeAdRequest(String placementId, String userId, int count, Map<String, Object> options) {
        super(placementId, userId, options);
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
