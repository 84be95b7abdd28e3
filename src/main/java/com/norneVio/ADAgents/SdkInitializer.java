/*
 * Guards SDK initialisation with a static flag, so only the first init call's id and key reach
 * MobivistaSdkInitializer, passed key first.
 */
package com.norneVio.ADAgents;

import com.vimedia.ad.common.SDKManager;

import java.util.ArrayList;
import java.util.List;

public class SdkInitializer {
    static private List<String> initedApp = new ArrayList<>();
    static private boolean needsInit = true;


    static public void init(String id, String key) {
        // runs the SDK initialisation only on the first call
        if (needsInit) {
            MobivistaSdkInitializer.getInstance().init(SDKManager.getInstance().getApplication(), key, id, true);
            needsInit = false;
        }

    }
}
