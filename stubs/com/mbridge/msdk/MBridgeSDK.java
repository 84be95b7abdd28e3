package com.mbridge.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Mintegral's SDK: its configuration map for an app, and starting it with that map.
 */
public class MBridgeSDK {
    /** Mintegral's no-fill error, "code:message". */
    public static final String NO_FILL = "3:no fill";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Only logs, where Mintegral's init starts the SDK.
     */
    public void init(Map<String, String> configuration, Context context) {
        Log.i("MBridgeSDK", "init appId=" + configuration.get("appId") + " appKey=" + configuration.get("appKey"));
    }
}
