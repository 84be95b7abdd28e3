/*
 * Initializes the ad SDK once per process, enabling multi-process mode and setting the hostname
 * verifier. A null app id is skipped without setting the flag, so a later call with an id can
 * still run.
 */
package com.norneVio.ADAgents;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.vimedia.ad.common.SDKManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class GdtSdkInitializer {
    private static boolean sdkInitialized = false;

    public static void init(String appId) {
        if (!sdkInitialized && appId != null) {
            GDTAdSdk.init(SDKManager.getInstance().getApplication(), appId);
            MultiProcessFlag.setMultiProcess(true);
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            sdkInitialized = true;
        }
    }
}
