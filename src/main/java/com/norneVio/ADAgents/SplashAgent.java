/*
 * Preloads a splash ad for a placement and shows it at once on a full-screen FrameLayout added
 * over the current activity. openSplash runs the one-time SDK setup, builds the handler and
 * preloads; load success calls showSplash with no ADParam. In that case, show, click and failure
 * events are tracked through ADParam.splashTrack with the static splashAdId; when a param is
 * given, the events go to the param instead. The static splashShowing flag is set on show and
 * cleared on failure or dismiss, and both of those remove the container.
 */
package com.norneVio.ADAgents;

import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;

public class SplashAgent {
    /**
     * Placement id of the latest openSplash, used to track events of a splash shown without an
     * ADParam; a newer openSplash overwrites it.
     */
    private static String splashAdId;
    /**
     * True from showSplash until a show failure or dismiss; onDismiss uses it to tell a finished
     * show from a failed one.
     */
    public static boolean splashShowing = false;

    public SplashAgent() {
    }

    /**
     * The container is added over the current activity's content before show, and both failure and
     * dismiss remove it again.
     */
    public static void showSplash(final MBSplashHandler splashHandler, final ADParam adParam) {
        splashShowing = true;
        final FrameLayout viewGroup = new FrameLayout(SDKManager.getInstance().getApplication());
        SDKManager.getInstance().getCurrentActivity().addContentView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashHandler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowSuccessed(MBridgeIds mbridgeIds) {
                Log.i("MVSplash", "Splash showed");
                // With a param, events go to the param; without one, as after a preload, they are
                // tracked by splashAdId.
                if(adParam!=null){
                    adParam.onADShow();
                }else {
                    ADParam.splashTrack("mobvista",ADParam.EVENTStatus.SHOW,splashAdId);
                }
            }

            @Override
            public void onShowFailed(MBridgeIds mbridgeIds, String s) {
                Log.i("MVSplash", "Splash open failed,errorMsg=" + s);
                if(adParam!=null){
                    adParam.openFail("", s);
                }else {
                    ADParam.splashTrack("mobvista",ADParam.EVENTStatus.LOADDATAFAIL,splashAdId);
                }
                UIConmentUtil.removeView(viewGroup);
                splashShowing = false;
            }

            @Override
            public void onAdClicked(MBridgeIds mbridgeIds) {
                Log.i("MVSplash", "Splash clicked");
                if(adParam!=null){
                    adParam.onClicked();
                }else {
                    ADParam.splashTrack("mobvista",ADParam.EVENTStatus.CLICKED,splashAdId);
                }
            }

            @Override
            public void onZoomOutPlayStart(MBridgeIds mbridgeIds) {
            }

            @Override
            public void onZoomOutPlayFinish(MBridgeIds mbridgeIds) {
            }

            @Override
            public void onDismiss(MBridgeIds mbridgeIds, int i) {
                Log.i("MVSplash", "Splash dismiss,i=" + i);
                if (adParam!=null){
                    // openSuccess is reported only while the splash still counts as showing, so a
                    // dismiss after a failed show is not counted as an open.
                    if (splashShowing) {
                        adParam.openSuccess();
                    }
                    adParam.setStatusClosed();
                }
                splashShowing = false;
                UIConmentUtil.removeView(viewGroup);

            }

            @Override
            public void onAdTick(MBridgeIds mbridgeIds, long l) {
                Log.i("MVSplash", "Splash onAdTick,i=" + l);
            }
        });
        splashHandler.show(viewGroup);
    }

    public void openSplash(String placementId, String appId, String appkey) {
        Log.i("MVSplash", "openSplash - id = "+placementId+ " appId = "+appId+"  appKey = "+(appkey == null ? "null" : "***"));
        // Nothing is loaded or tracked when any of the three ids is null.
        if(appId!=null&&placementId!=null&&appkey!=null){
            final String unitId = "";
            //广告位ID(字符串)
             splashAdId = placementId;
             // SdkInitializer runs the SDK setup only once, so ids and keys passed on later calls
             // do not reinitialise it.
             SdkInitializer.init(appId,appkey);
             final MBSplashHandler splashHandler = new MBSplashHandler(unitId, placementId, true, 5);
            if(SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                splashHandler.setOrientation(2);
            }

            //开屏加载监听
            splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
                @Override
                public void onLoadSuccessed(MBridgeIds mbridgeIds, int i) {
                    Log.i("MVSplash", "Splash load success");
                    // A loaded splash is shown at once with no ADParam, so its show, click and
                    // failure events are tracked by placement id.
                    showSplash(splashHandler,null);
                    ADParam.splashTrack("mobvista",ADParam.EVENTStatus.LOADSUCC,splashAdId);
                }

                @Override
                public void onLoadFailed(MBridgeIds mbridgeIds, String s, int i) {
                    Log.i("MVSplash", "Splash load fail,errorMsg=" + s + ",errorCode=" + i);
                    // Tracked with placementId, which is the same value just stored in splashAdId.
                    ADParam.splashTrack("mobvista", ADParam.EVENTStatus.LOADDATAFAIL, placementId);
                }

                @Override
                public void isSupportZoomOut(MBridgeIds mbridgeIds, boolean b) {
                }
            });
            splashHandler.preLoad();
        }
    }
}
