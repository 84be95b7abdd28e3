package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Stand-in for Mintegral's rewarded video (see MBVideoHandler).
 */
public class MBRewardVideoHandler extends MBVideoHandler {

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        setListener(listener);
    }

    public void show(String userId, String extra) {
        showVideo();
    }
}
