package com.norneVio.ADAgents;

import android.app.Application;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

/**
 * Starts the Mintegral SDK with its configuration map for an app.
 */
public class MobivistaSdkInitializer {
    /**
     * One instance, made when the class loads; getInstance always returns this same one.
     */
    private static final MobivistaSdkInitializer instance = new MobivistaSdkInitializer();

    public static MobivistaSdkInitializer getInstance() {
        return instance;
    }

    /**
     * Both callers pass flag as true; the SDK's start takes nothing more than the map.
     */
    public void init(Application application, String appKey, String appId, boolean flag) {
        // The map takes appId and then appKey, the reverse of the order of init's parameters.
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.init(sdk.getMBConfigurationMap(appId, appKey), application);
    }
}
