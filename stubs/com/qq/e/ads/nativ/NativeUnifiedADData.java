package com.qq.e.ads.nativ;

import java.util.Map;

import adserver.AdServer;

/**
 * Stand-in for one GDT native ad's data, from AdServer.
 */
public class NativeUnifiedADData {
    final Map<String, String> ad;

    NativeUnifiedADData(Map<String, String> ad) {
        this.ad = ad;
    }

    /** 1 two images, 2 video, 3 three images, 4 one image. */
    public int getAdPatternType() {
        return AdServer.number(ad, "pattern", 0);
    }
}
