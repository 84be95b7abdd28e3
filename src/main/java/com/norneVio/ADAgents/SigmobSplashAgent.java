/*
 * Shows Sigmob splash ads through one shared agent, along two separate paths. In the first path,
 * loadSplash requests an ad for an ADParam, files the loaded ad under that param's id, and
 * showSplash later puts it into a freshly inflated layout that it hands to the caller's
 * ADContainer. In the second path, startAndLoadSplash starts the SDK, then loads and shows an ad
 * in one step for a bare ad code, and reports events through ADParam.splashTrack instead of
 * through a param. Both paths share the current ad, the splash layout and the showing flag.
 * closeSplash and removeSplashView reset that shared state, whichever path opened the splash.
 */
package com.norneVio.ADAgents;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norneVio.adapter.SigmobAdapter;
import com.sigmob.windad.R;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.HandlerUtil;
import com.vimedia.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SigmobSplashAgent {
    private static SigmobSplashAgent instance;
    /**
     * Holds the most recently created or shown ad; each of loadSplash, showSplash and
     * startAndLoadSplash overwrites it, so callbacks must not rely on it still pointing at their
     * own ad.
     */
    private WindSplashAD splashAd;

    /**
     * Set true by showSplash and startAndLoadSplash and cleared only in removeSplashView; the
     * null-param close branch and the 6-second fallback both read it to decide whether anything is
     * still on screen.
     */
    private boolean splashShowing = false;
    /**
     * Maps an ADParam id to its loaded ad; it is filled on load success, and showSplash reads from
     * it without removing the entry.
     */
    private SparseArray<WindSplashAD> splashAds = new SparseArray<>();
    /**
     * One layout shared by both paths; showSplash and startAndLoadSplash each inflate a new one
     * into this field, and removeSplashView detaches it and sets it to null.
     */
    private RelativeLayout splashLayout;
    private String adCode;

    public static SigmobSplashAgent getInstance() {
        if (instance == null) {
            instance = new SigmobSplashAgent();
        }
        return instance;
    }

    public SigmobSplashAgent() {

    }

    /**
     * A non-null param means the loadSplash/showSplash path, so success and closed status go to
     * that param; null means the cold-start path, where only a CLOSE track event is sent, and only
     * while a splash is marked as showing.
     */
    void closeSplash(final ADParam param) {
        if (param != null) {
            param.openSuccess();
            param.setStatusClosed();
        } else {
            if (splashShowing) {
                // adCode holds the code that the cold-start path was started with.
                ADParam.splashTrack("sigmob", ADParam.EVENTStatus.CLOSE, adCode);
            }
        }
        // Runs in both branches, so any close detaches the layout and clears splashShowing, which
        // turns a pending 6-second fallback into a no-op.
        removeSplashView();
    }

    public void loadSplash(final ADParam param) {
        Map<String, Object> opt = new HashMap<>();
        WindSplashAdRequest splashRequest = new WindSplashAdRequest(param.getCode(), "", opt);
        splashRequest.setDisableAutoHideAd(true);
        splashRequest.setFetchDelay(5);
        LogUtil.i(SigmobAdapter.TAG, "SDKManager.getInstance().getCurrentActivity()" + SDKManager.getInstance().getCurrentActivity());
        // The ad of this load, which the load callback files under this param's id.
        final WindSplashAD[] loadedAd = new WindSplashAD[1];
        splashAd = new WindSplashAD(SDKManager.getInstance().getCurrentActivity(), splashRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessPresent() {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashAdSuccessPresent");
            }

            @Override
            public void onSplashAdFailToLoad(WindAdError windAdError, String s) {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashAdFailToLoad" + windAdError.getMessage() + "--s = " + s);
                param.setStatusLoadFail(String.valueOf(windAdError.getErrorCode()), windAdError.getMessage());
            }

            @Override
            public void onSplashAdSuccessLoad() {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashAdSuccessLoad");
                param.setStatusLoadSuccess();
                // Stores loadedAd[0] rather than splashAd, because a later load or show may
                // already have replaced the field by the time this callback fires.
                splashAds.put(param.getId(), loadedAd[0]);
            }

            @Override
            public void onSplashClosed() {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashClosed");
                closeSplash(param);
            }

            @Override
            public void onSplashAdClicked() {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashAdClicked");
                param.onClicked();
            }
        });
        // Filled in before loading starts, so the success callback always finds this load's own
        // ad.
        loadedAd[0] = splashAd;
        splashAd.loadAdOnly();

    }

    public void showSplash(final ADParam param, final ADContainer listener) {

        // If no ad was loaded for this id, the lookup is null and the method does nothing at all.
        splashAd = splashAds.get(param.getId());
        Log.i(SigmobAdapter.TAG, "mWindSplashAD.isready =" + (splashAd != null && splashAd.isReady()));
        if (splashAd != null) {
            splashLayout = (RelativeLayout) SDKManager.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.sigmob_activity_splash, null);
            ViewGroup container = splashLayout.findViewById(R.id.splash_container);
            splashAd.showAd(container);
            // The caller's container decides where the layout is placed; this path never adds it
            // to the "splash" layout itself.
            listener.addADView(splashLayout, "splash");
            param.onADShow();
            splashShowing = true;
        }

    }

    public void startAndLoadSplash(final String code, String appId, String appKey) {
        adCode = code;
        WindAds wa = WindAds.sharedAds();
        // The SDK is started with the application context before the request is built, so this
        // method can run before any other load.
        wa.startWithOptions(SDKManager.getInstance().getApplication(), new WindAdOptions(appId, appKey, false));
        Map<String, Object> opt = new HashMap<>();
        WindSplashAdRequest splashRequest = new WindSplashAdRequest(code, "", opt);
        splashRequest.setDisableAutoHideAd(true);
        splashRequest.setFetchDelay(5);
        LogUtil.i(SigmobAdapter.TAG, "SDKManager.getInstance().getCurrentActivity() = " + (SDKManager.getInstance().getCurrentActivity() == null));
        splashAd = new WindSplashAD(SDKManager.getInstance().getCurrentActivity(), splashRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessPresent() {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashAdSuccessPresent");
            }

            @Override
            public void onSplashAdFailToLoad(WindAdError windAdError, String s) {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashAdFailToLoad" + windAdError.getMessage() + "--s = " + s);
                ADParam.splashTrack("sigmob", ADParam.EVENTStatus.LOADFAIL, code);
            }

            @Override
            public void onSplashAdSuccessLoad() {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashAdSuccessLoad");
                ADParam.splashTrack("sigmob", ADParam.EVENTStatus.LOADSUCC, code);
                // An empty listener still makes the layout clickable, so touches on the splash are
                // absorbed instead of reaching the views under it.
                splashLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The layout is attached only after a successful load, so a failed load never
                // covers the screen.
                SDKManager.getInstance().getLayout("splash").addView(splashLayout,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

                // Fallback: close the splash if it is still showing after 6 seconds
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (splashShowing) {
                            Log.i(SigmobAdapter.TAG, "SigmobSplashAgent 闪屏未正常关闭");
                            closeSplash(null);
                        }
                    }
                }, 6000);
            }

            @Override
            public void onSplashClosed() {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashClosed");
                // Passing null takes the tracking branch of closeSplash; because splashShowing is
                // then false, the delayed fallback does nothing.
                closeSplash(null);
            }

            @Override
            public void onSplashAdClicked() {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashAdClicked");
                ADParam.splashTrack("sigmob", ADParam.EVENTStatus.CLICKED, code);
            }
        });

        // This must be inflated before loadAdAndShow, since the success callback attaches this
        // same layout to the screen.
        splashLayout = (RelativeLayout) SDKManager.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.sigmob_activity_splash, null);
        splashAd.loadAdAndShow(splashLayout);
        splashShowing = true;
    }

    /**
     * Safe to call repeatedly from both close paths; after the first call, splashLayout is null
     * and splashShowing is false.
     */
    public void removeSplashView() {
        UIConmentUtil.removeView(splashLayout);
        splashLayout = null;
        splashShowing = false;
    }

}
