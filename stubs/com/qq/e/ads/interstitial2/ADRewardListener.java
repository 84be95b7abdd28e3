package com.qq.e.ads.interstitial2;

import java.util.Map;

/**
 * Stand-in for GDT's interstitial reward listener.
 */
public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
