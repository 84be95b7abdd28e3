package com.norneVio.ADAgents;

import com.vimedia.ad.common.SDKManager;

import java.util.ArrayList;
import java.util.List;

public class SdkInitializer {
    static private List<String> initedApp = new ArrayList<>();
    /**
     * Starts true and is cleared after the first init; true means initialisation is still pending.
     */
    static private boolean initialized = true;


    static public void init(String id, String key) {
        // runs the SDK initialisation only on the first call
        if (initialized) {
            MobivistaSdkInitializer.getInstance().init(SDKManager.getInstance().getApplication(), key, id, true);
            initialized = false;
        }

    }
}
