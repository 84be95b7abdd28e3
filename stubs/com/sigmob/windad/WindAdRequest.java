package com.sigmob.windad;

import java.util.Map;

/**
 * Stand-in for Sigmob's ad request: the placement asked for.
 */
public class WindAdRequest {
    private final String placementId;

    /**
     * userId and options are dropped in this stub, unlike Sigmob's request, which keeps them.
     */
    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
