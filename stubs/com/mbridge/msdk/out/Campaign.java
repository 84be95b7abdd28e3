package com.mbridge.msdk.out;

import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for one Mintegral native ad: its texts and pictures from AdServer.
 */
public class Campaign {
    private final Map<String, String> ad;

    Campaign(Map<String, String> ad) {
        this.ad = ad;
    }

    public String getAppName() {
        return ad.get("title");
    }

    public String getAppDesc() {
        return ad.get("desc");
    }

    public String getIconUrl() {
        return ad.get("icon");
    }

    public String getImageUrl() {
        return ad.get("image");
    }

    public int getType() {
        return AdServer.number(ad, "pattern", 0);
    }
}
