package com.sigmob.windad;

/**
 * Stand-in for Sigmob's start options: the app's id and key.
 */
public class WindAdOptions {
    private final String appId;
    private final String appKey;

    /**
     * The personalization flag is dropped in this stub.
     */
    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
