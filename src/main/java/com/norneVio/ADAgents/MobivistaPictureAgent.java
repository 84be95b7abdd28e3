/*
 * Loads and shows MBridge SDK picture interstitials, reporting lifecycle events to ADParam
 * objects. loadInterstitialPicture builds a handler for the param's unit code. When the SDK
 * reports it loaded, the handler is filed under the param's id, and showInterstitialPicture looks
 * it up by that id to show it or fail the param. Show, click and close callbacks report to
 * pictureParam, the param of the latest show call, not to the param that loaded the handler.
 */
package com.norneVio.ADAgents;

import android.util.Log;
import android.util.SparseArray;

import com.norneVio.adapter.MobivistaAdapter;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import java.util.HashMap;

public class MobivistaPictureAgent {

    /**
     * This single field is overwritten by every load. The listener stores the handler of its own
     * load, so overlapping loads file each handler under its own id.
     */
    private MBInterstitialHandler pictureHandler;
    private SparseArray<MBInterstitialHandler> pictureHandlers = new SparseArray<>();//图片句柄
    /**
     * Per-id flag: show writes false, onInterstitialShowSuccess writes true, and
     * onInterstitialClosed reads it to decide on openSuccess before dropping the entry.
     */
    private SparseArray<Boolean> shownFlags = new SparseArray<>();
    private HashMap<String, ADParam> pictureParams = new HashMap<>();
    /**
     * Param of the latest showInterstitialPicture call; every listener callback except the two
     * load callbacks reports to it.
     */
    private ADParam pictureParam;

    public void loadInterstitialPicture(final ADParam param) {//加载插屏

        HashMap<String, Object> map = new HashMap<>();
        // The placement id is the empty string, and unit_id is the param's code.
        map.put(MBridgeConstans.PLACEMENT_ID, "");
        map.put("unit_id", param.getCode());

        Log.d(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  loadIntersitial" + param.getCode());


        // Built on the current activity rather than the application context.
        final MBInterstitialHandler handler = pictureHandler = new MBInterstitialHandler(SDKManager.getInstance().getCurrentActivity(), map);
        pictureHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
                Log.w(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  Plaque load intersitialad  picture Success.id=" + param.getId());
                param.setStatusLoadSuccess();
                // Filed only on success; after a failed load no entry exists, and show fails as
                // not ready.
                pictureHandlers.put(param.getId(), handler);
            }

            @Override
            public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String s) {
                Log.e(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  Plaque load intersitialad picture fail. errorMsg:" + s + ".id=" + param.getId());
                param.setStatusLoadFail("", s);
                pictureParams.remove(param.getCode());
            }

            @Override
            public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {
                Log.e(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  onInterstitialShowSuccess");
                pictureParam.onADShow();
                shownFlags.put(pictureParam.getId(), true);
            }

            @Override
            public void onInterstitialShowFail(MBridgeIds mBridgeIds, String s) {
                Log.e(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  onInterstitialShowFail : " + s);
                pictureParam.openFail("", s);
                pictureParam.setStatusClosed();
            }

            @Override
            public void onInterstitialClosed(MBridgeIds mBridgeIds) {
                // A close that follows a reported show counts as success; a close without one only
                // closes the param.
                if (shownFlags.get(pictureParam.getId())) {
                    pictureParam.openSuccess();
                }
                shownFlags.remove(pictureParam.getId());
                pictureParam.setStatusClosed();
            }

            @Override
            public void onInterstitialAdClick(MBridgeIds mBridgeIds) {
                pictureParam.onClicked();
            }
        });
        pictureHandler.preload();
    }

    public void showInterstitialPicture(final ADParam pictureParam) {//展示插屏

        this.pictureParam = pictureParam;
        shownFlags.put(pictureParam.getId(), false);
        // There is no isReady check or removal here, so the handler stays filed and a later show
        // for the same id reuses it.
        MBInterstitialHandler pictureHandler = pictureHandlers.get(pictureParam.getId());
        if (pictureHandler != null) {
            Log.i(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  最终播放" + pictureParam.getCode());
            pictureHandler.show();
        } else {
            // A missing handler fails and closes the param at once.
            pictureParam.openFail("", "Interstital picture is not ready");
            pictureParam.setStatusClosed();
        }
    }


}
