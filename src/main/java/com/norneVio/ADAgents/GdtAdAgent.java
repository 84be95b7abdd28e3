/*
 * Wraps the ad SDK's splash and rewarded video ads for ADParam requests, holding each loaded ad in
 * a SparseArray keyed by the request id. loadVideo decides whether a rewarded video loads at once
 * or after a 2000 ms delay, or waits in pendingParams while an ad of the same code is held.
 * loadVideoNow builds the ad, attaches server-side verification data and stores it. openVideo
 * records the request in currentParam and resets videoComplete; the listener callbacks then use
 * both to report reward, success or failure. On close or error the held ad is dropped and one
 * waiting request is loaded; splash ads are fetched by loadSplash and shown through GdtSplashAgent
 * by openSplash.
 */
package com.norneVio.ADAgents;

import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.HandlerUtil;
import com.vimedia.core.common.utils.LogUtil;
import com.vimedia.core.kinetic.common.param.Utils;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtAdAgent {
    /**
     * Fetched splash ads by request id; added right after fetchAdOnly starts and removed on
     * dismiss or no-ad.
     */
    private SparseArray<SplashAD>splashAds = new SparseArray<>();
    /**
     * Set by onADPresent and cleared by onADDismissed, so openSuccess is reported only for a
     * splash that actually appeared. It is one flag for every splash this agent loads.
     */
    private boolean splashShown =false;
    /**
     * Reset by openVideo, then set by onReward, onVideoComplete or the repeated-show error text in
     * onError. onADClose reads it to choose between openSuccess and openFail. One flag serves all
     * video listeners, so it reflects the most recent open.
     */
    private boolean videoComplete  = false;
    /**
     * The request last passed to openVideo. Show-time callbacks (expose, reward, click, close)
     * report to it rather than to the param the ad was loaded for.
     */
    ADParam currentParam;
    /**
     * Held rewarded ads by request id. An empty array lets loadVideo load at once; entries leave
     * on close, on show error and on load error.
     */
    private SparseArray<RewardVideoAD> rewardVideoAds = new SparseArray<>();
    /**
     * Requests waiting because an ad with the same code is already held. Only one is drained per
     * close, load failure or show failure.
     */
    private SparseArray<ADParam>pendingParams = new SparseArray<>();

    /**
     * Returns the first non-null String among the ad object's declared fields, read by reflection.
     * queueIfCodeHeld compares that value with a request code. Returns null when no field holds a
     * String, or when reflection throws one of the two caught exceptions.
     */
    private String findStringField(RewardVideoAD rewardVideoAD){
        String result =null;
        try {
            Class<?> clazz = rewardVideoAD.getClass();

            Field[] fields =  clazz.getDeclaredFields();
            for (Field field:fields){
                Field temp = clazz.getDeclaredField(field.getName());
                // setAccessible lets private fields be read. A null field value fails the
                // instanceof test below and is skipped.
                temp.setAccessible(true);
                Object object = temp.get(rewardVideoAD);
                if(object instanceof  String){
                    result = (String)object;
                    break;
                }
            }
            return result;
        }catch (NoSuchFieldException e){
            Log.i("ad-gdt", "GDTAgent NoSuchFieldException:" + e.getMessage());
            return null;
        }catch(IllegalAccessException ee){
            Log.i("ad-gdt", "GDTAgent IllegalAccessException:" + ee.getMessage());
            return null;
        }
    }

    /**
     * Starts one waiting request, per close or failure. valueAt(0) is the entry with the smallest
     * id, not the earliest queued.
     */
    private void loadNextPending() {
        // Does nothing on an empty queue; at most one request is started per call.
        if (pendingParams.size() > 0) {
            ADParam pender = pendingParams.valueAt(0);
            // The entry is removed before loadVideo, which may queue the same request again if its
            // code is still held.
            pendingParams.remove(pender.getId());
            loadVideo(pender);
        }
    }

    /**
     * Queues the request when an ad with its code is held, and tells whether it did. Each matching
     * held ad counts once, but the request is queued only once because it is keyed by id.
     */
    private boolean queueIfCodeHeld(ADParam param) {
        // Example: held ads under ids 3 and 5 both report code "X"; a request with id 7 and code
        // "X" matches twice, is stored once under key 7, and true is returned.
        boolean queued = false;
        for (int i = 0; i < rewardVideoAds.size(); i++) {
            // When findStringField returns null, equals is false, so that held ad never causes
            // queueing.
            if (param.getCode().equals(findStringField(rewardVideoAds.valueAt(i)))) {
                Log.i("ad-gdt", "GDTAgent Already have one same code ad,put it to the next load");
                pendingParams.put(param.getId(), param);
                queued = true;
            }
        }
        return queued;
    }

    /**
     * Creates, configures and loads one rewarded ad for the request. Load-time callbacks report to
     * the captured param, while show-time callbacks report to currentParam.
     */
    private void loadVideoNow(ADParam param){
        if(param !=null){
            param.startLoad();
        }
        RewardVideoAD videoAD = new RewardVideoAD( SDKManager.getInstance().getApplication(), param.getCode(),
                new RewardVideoADListener() {
                    @Override
                    public void onADLoad(){
                        Log.i("ad-gdt", "GDTAgent loadVideo onADLoad,id" + param.getId());
                        // The SDK's data-loaded callback only forwards to the request; load
                        // success is set later, once the video is cached.
                        param.onDataLoaded();

                    }
                    @Override
                    public void onVideoCached() {
                        Log.i("ad-gdt", "GDTAgent Video load success,id" + param.getId());
                        // The request counts as loaded only after the video is cached, not when
                        // onADLoad fires.
                        param.setStatusLoadSuccess();


                    }

                    @Override
                    public void onADShow() {
                        Log.i("ad-gdt", "GDTAgent loadVideo onADShow,id" + param.getId());
                    }

                    @Override
                    public void onADExpose() {
                        Log.i("ad-gdt", "GDTAgent loadVideo onADExpose,id" + currentParam.getId());
                        if (currentParam != null) {
                            currentParam.onADShow();
                        }



                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        // A reward alone counts as completion, even if onVideoComplete never
                        // fires.
                        videoComplete =true;
                        Log.i("ad-gdt", "GDTAgent Video onReward," + map.toString() + ",id" + currentParam.getId());
                        if (currentParam != null) {
                            currentParam.onADReward();
                        }


                    }

                    @Override
                    public void onADClick() {
                        Log.i("ad-gdt", "GDTAgent loadVideo onADClick");
                        if (currentParam != null) {
                            currentParam.onClicked();
                        }


                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i("ad-gdt", "GDTAgent loadVideo onVideoComplete" + currentParam.getId());
                        videoComplete = true;
                    }

                    @Override
                    public void onADClose() {
                        Log.i("ad-gdt", "GDTAgent loadVideo onADClose" + currentParam.getId() + "videoComplete:" + videoComplete);
                        // Example: the user closes before reward or completion, so videoComplete
                        // is still false; the request gets openFail and a short toast is shown.
                        if (videoComplete) {
                            if (currentParam != null) {
                                currentParam.openSuccess();
                            }
                        } else {
                            if (currentParam != null) {
                                currentParam.openFail("", "Video is not complete or reward");
                            }
                            CharSequence text = "视频未播放完成,不能获取奖励";
                            Toast.makeText(SDKManager.getInstance().getApplication(), text, Toast.LENGTH_SHORT).show();
                        }
                        if (currentParam != null) {
                            currentParam.setStatusClosed();
                            // Drops the ad stored under the opened request's id, which is the key
                            // it was stored under when that request also loaded it.
                            rewardVideoAds.remove(currentParam.getId());
                        }
                        // The close frees this ad's code, so one waiting request is started.
                        loadNextPending();
                    }

                    public void onError(AdError adError) {
                        Log.i("GDTAgent", "loadVideo   adError " + adError.getErrorMsg());
                        // The listed error codes, or a request already opening or opened, are
                        // handled as show-time errors. Anything else is a load failure of the
                        // captured param.
                        if (adError.getErrorCode() == 4015 || adError.getErrorCode() == 4014 || param.getStatus() == ADParam.ADItemStaus_Opening
                                || param.getStatus() == ADParam.ADItemStaus_Opened) {
                            // When the message contains the given text, completion is assumed:
                            // nothing is reported or removed here, and onADClose decides the
                            // result.
                            if (adError.getErrorMsg().contains("同一条广告不允许多次展示")) {
                                videoComplete = true;
                            } else {
                                if (currentParam != null) {
                                    currentParam.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                                }
                                // The failed ad will not close, so a waiting request of its code
                                // proceeds now.
                                rewardVideoAds.remove(param.getId());
                                loadNextPending();
                            }
                        } else {
                            // A load failure is reported on the param the ad was built for, then
                            // the ad is dropped and one waiting request is started.
                            param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                            rewardVideoAds.remove(param.getId());
                            loadNextPending();
                        }

                    }
                });
        // tradeId and sid are passed as custom data alongside the device id for server-side reward
        // checks. A JSONException leaves the object only partly filled.
        JSONObject mTraceInfo = new JSONObject();
        try {
            mTraceInfo.put("tradeId", param.getTradeId());
            mTraceInfo.put("sid", param.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any Throwable while building or setting the options is logged, and the ad still loads
        // without them.
        try {
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setUserId(Utils.get_androidid())
                    .setCustomData(mTraceInfo.toString())//tradeId sid
                    .build();
            videoAD.setServerSideVerificationOptions(options);
        }catch(Throwable e){
            LogUtil.e("ServerSideVerificationOptions","ServerSideVerificationOptions 闪退");
        }
        videoAD.loadAD();
        // Stored after loadAD is called, replacing any ad held under the same id.
        rewardVideoAds.put(param.getId(), videoAD);
    }

    /**
     * Marks the request closed and releases the shared splash agent; the splashAds entry is left
     * to the dismiss callback.
     */
    public void closeSplash(ADParam adParam) {
        adParam.setStatusClosed();
        GdtSplashAgent.getInstance().release();
    }





    /**
     * Fetches a splash ad without showing it and stores it by request id, so openSplash can hand
     * it to GdtSplashAgent later.
     */
    public void loadSplash(ADParam param){

        SplashAD splashAD =new SplashAD(SDKManager.getInstance().getApplication(), param.getCode(),
                new SplashADListener() {
                    public void onADDismissed() {
                        Log.i("ad-gdt", "GDTAgent Splash onADDismissed");
                        // Reports success only if the splash was presented; the flag is cleared
                        // for the next splash.
                        if(splashShown){
                            param.openSuccess();
                            splashShown =false;
                        }
                        GdtSplashAgent.getInstance().close();
                        splashAds.remove(param.getId());

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        splashAds.remove(param.getId());
                        Log.i("ad-gdt", "GDTAgent LoadSplashADFail, eCode=" + adError.getErrorCode() + ", errorMsg=" + adError.getErrorMsg());
                        // The listed codes are treated as a failed open and close the splash
                        // agent; any other code is reported as a load failure. The entry is
                        // removed first in both cases.
                        if (adError.getErrorCode() != 5012 && adError.getErrorCode() != 4004 && adError.getErrorCode() != 4005 && adError.getErrorCode() != 4015) {
                            param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                        } else {
                            GdtSplashAgent.getInstance().close();
                            param.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());

                        }
                    }

                    @Override
                    public void onADPresent() {
                        Log.i("ad-gdt", "GDTAgent SplashADPresent");

                        splashShown =true;

                    }

                    @Override
                    public void onADClicked() {
                        Log.i("ad-gdt", "GDTAgent SplashADClicked");
                        param.onClicked();

                    }

                    @Override
                    public void onADTick(long l) {
                        Log.i("ad-gdt", "GDTAgent SplashADTick " + l + "ms");
                    }

                    @Override
                    public void onADExposure() {
                        Log.i("ad-gdt", "GDTAgent SplashADExposure");
                        param.onADShow();

                    }

                    @Override
                    public void onADLoaded(long l) {
                        Log.i("ad-gdt", "GDTAgent Splash  onADLoaded  l = "+l);
                        // Load success is set before the data-loaded event is forwarded.
                        param.setStatusLoadSuccess();
                        param.onDataLoaded();
                    }
                });
        splashAD.fetchAdOnly();
        splashAds.put(param.getId(), splashAD);
    }

    /**
     * When no video is held it loads at once. Otherwise a request whose code matches a held ad is
     * queued. With no match, the load is delayed by 2000 ms, and queued then if an ad of its code
     * has started loading meanwhile.
     */
    public void loadVideo(ADParam param){
        Log.i("ad-gdt", "GDTAgent loadVideo  adParam id =" + param.getId());

        // With nothing held the load starts at once; otherwise the request is queued or its load
        // is delayed.
        if (rewardVideoAds.size() < 1) {
            loadVideoNow(param);
        } else if (!queueIfCodeHeld(param)) {
            Log.i("ad-gdt", "GDTAgent Don't have the same code ad,load it now");
            // Example: an ad of code A is held and a request of code B arrives. After 2000 ms the
            // check runs again: if an ad of code B started loading meanwhile, the request is
            // queued, otherwise it loads.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!queueIfCodeHeld(param)) {
                        loadVideoNow(param);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Needs a container with an activity and a previously fetched splash for this id; otherwise it
     * reports openFail.
     */
    public void openSplash(ADParam param, ADContainer adContainer) {
        if (adContainer == null || adContainer.getActivity() == null) {
            Log.i("ad-gdt", "GDTAgent Splash open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }
        if (splashAds.get(param.getId()) != null) {
            GdtSplashAgent.getInstance().showAwakenSplash(adContainer, splashAds.get(param.getId()), param);
        } else {
            param.openFail("", "Splash is null");
        }

    }
    /**
     * currentParam and videoComplete are set before any check, so even a failed open replaces the
     * request that later callbacks report to.
     */
    public void openVideo(ADParam param,ADContainer adContainer) {
        Log.i("ad-gdt", "GDTAgent openVideo adParam:" + param.getId());
        videoComplete = false;
        currentParam = param;
        RewardVideoAD rewardVideoAD = rewardVideoAds.get(param.getId());
        // An ad that has already been shown is refused. The first failing check in the order below
        // names the reason.
        if (rewardVideoAD == null || rewardVideoAD.hasShown() || adContainer == null || adContainer.getActivity() == null) {
            String message = "";
            if (rewardVideoAD == null) {
                message = "rewardVideoAD is null";
            } else if (rewardVideoAD.hasShown()) {
                message = "rewardVideoAD hasShown";
            } else if (adContainer == null) {
                message = "container is null";
            } else if (adContainer.getActivity() == null) {
                message = "container.getActivity is null";
            } else {
                message = "openVideo  unknow error";
            }
            param.openFail("", message);
            return;
        }
        // The outcome arrives later through the listener built in loadVideoNow.
        rewardVideoAD.showAD(adContainer.getActivity());

    }

    public void cleanup(ADParam param) {
    }

}
