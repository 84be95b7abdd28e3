/*
 * Loads and shows MBridge SDK interstitial-video, splash and rewarded-video ads, reporting each
 * ad's lifecycle to its ADParam. Each load method builds an SDK handler for the param's unit code.
 * When the SDK reports the ad loaded, the listener files the handler under the param's id. The
 * matching show method looks the handler up by that same id, so a show only succeeds after a
 * successful load for that id. Interstitial and reward show, click and close callbacks report to
 * the param of the latest show call (interstitialParam or rewardParam), not to the param that
 * loaded the ad.
 */
package com.norneVio.ADAgents;

import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;

import com.norneVio.adapter.MobivistaAdapter;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.kinetic.common.param.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobivistaAgent {
    /**
     * Set false when an interstitial loads, and true when it fails to load, fails to show or
     * closes; no code in this class reads it.
     */
    private boolean plaqueClosed;
    /**
     * Cleared when an interstitial load succeeds or fails.
     */
    private boolean loading;
    /**
     * Splash handlers keyed by ADParam id, added in onLoadSuccessed and read by showSplash.
     */
    private SparseArray<MBSplashHandler> splashHandlers = new SparseArray<>();//splash加载成功句柄
    /**
     * Keyed by ADParam id. An entry appears once the video itself has downloaded
     * (onVideoLoadSuccess) and is removed right after show, so this class shows each filed handler
     * at most once.
     */
    private SparseArray<MBInterstitialVideoHandler> interstitialVideoHandlers = new SparseArray<>();//Interstitial视频句柄
    /**
     * Per-id interstitial flag: showInterstitialVideo writes false, the SDK's onAdShow writes
     * true, and onAdClose reads it to decide on openSuccess before dropping the entry.
     */
    private SparseArray<Boolean> shownFlags = new SparseArray<>();
    /**
     * Params by unit code, added when a load starts and dropped when the load fails.
     */
    private HashMap<String, ADParam> interstitialParams = new HashMap<>();
    /**
     * Param of the latest showInterstitialVideo call; every interstitial show, click and close
     * callback reports to it, whichever param loaded the ad.
     */
    private ADParam interstitialParam;//Interstitial
    /**
     * Set false once a reward video has downloaded, and true again after a close, a show failure,
     * a load failure or a not-ready show; this class only logs it.
     */
    private boolean canVideoLoad = true;//是否能加载视频
    /**
     * Reward handlers keyed by ADParam id, filed in onLoadSuccess before the video has downloaded,
     * which is why showRewardVideo also checks isReady.
     */
    private SparseArray<MBRewardVideoHandler> rewardVideoHandlers = new SparseArray<>();//激励视频加载成功句柄
    private HashMap<String, ADParam> rewardParams = new HashMap<>();
    /**
     * Param of the latest showRewardVideo call; most reward callbacks report to it, but the reward
     * itself goes to the loading param in onEndcardShow.
     */
    private ADParam rewardParam;
    /**
     * True from the start of loadRewardVideo until the ad data loads or the load fails.
     */
    private boolean loadingVideo = false;//是否在加载视频

    public MobivistaAgent() {
    }

    public void preloadBanner(ADParam param) {
    }

    public void destroyBanner(ADParam param) {
    }

    /**
     * Fetches the SDK configuration map for the app id and key, turns on SDK debug logging, then
     * initializes through MobivistaSdkInitializer with the application context.
     */
    public void init(ADSourceParam param) {
        String appId = param.getAppId();
        String appKey = param.getAppKey();
        MBridgeSDKFactory.getMBridgeSDK().getMBConfigurationMap(appId, appKey);
        MBridgeConstans.DEBUG = true;
        MobivistaSdkInitializer.getInstance().init(SDKManager.getInstance().getApplication(), appKey, appId, true);

    }

    public void loadInterstitialVideo(final ADParam param) {//加载插屏
        Log.d(MobivistaAdapter.TAG, "MVAgent loadIntersitial" + param.getCode());
        interstitialParams.put(param.getCode(), param);

        // The empty string goes in as placement id and the param's code as unit id, so the code
        // must be a unit id the SDK knows.
        final MBInterstitialVideoHandler handler = new MBInterstitialVideoHandler(SDKManager.getInstance().getApplication(), "", param.getCode());
        handler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                Log.w(MobivistaAdapter.TAG, "MVAgent Plaque ad loads successfully, but not ready to be displayed,need to wait download video");
                plaqueClosed = false;
                loading = false;
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                Log.w(MobivistaAdapter.TAG, "MVAgent Plaque load intersitialad  video Success.id=" + param.getId());
                // Filing the handler here rather than in onLoadSuccess means showInterstitialVideo
                // can only find it after the video has downloaded.
                interstitialVideoHandlers.put(param.getId(), handler);
                param.setStatusLoadSuccess();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                Log.e(MobivistaAdapter.TAG, "MVAgent Plaque load intersitialad fail. errorMsg:" + s + ".id=" + param.getId());
                param.setStatusLoadFail("", s);

                plaqueClosed = true;
                loading = false;
                interstitialParams.remove(param.getCode());
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                Log.i(MobivistaAdapter.TAG, "MVAgent plaque AdShow");
                interstitialParam.onADShow();
                // Without this flag, the later onAdClose would not report openSuccess.
                shownFlags.put(interstitialParam.getId(), true);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                Log.e(MobivistaAdapter.TAG, "MVAgent Plaque on intersitialad show Fail.errorMsg:" + s + ".id=" + interstitialParam.getId());
                interstitialParam.openFail("", s);
                interstitialParam.setStatusClosed();
                plaqueClosed = true;
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // Only a close that follows a reported show counts as success. For example, a show
                // writes false for id 7, onAdShow sets it true, and the close reports openSuccess;
                // a close with no onAdShow just closes the param.
                if (shownFlags.get(interstitialParam.getId())) {
                    interstitialParam.openSuccess();
                }
                shownFlags.remove(interstitialParam.getId());
                interstitialParam.setStatusClosed();
                plaqueClosed = true;

            }

            // Only logs; a finished interstitial video triggers no param callback.
            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                //播放完成
                Log.i(MobivistaAdapter.TAG, "MVAgent Plaque onVideoAdClicked,s=" + mBridgeIds.getUnitId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                Log.i(MobivistaAdapter.TAG, "MVAgent Plaque onVideoAdClicked,s=" + mBridgeIds.getUnitId() + ",s1=" + mBridgeIds.getPlacementId() + ".id=" + interstitialParam.getId());
            }

            // Left empty, so interstitial rewards reach no param.
            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {


            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                interstitialParam.onClicked();
            }
        });
        handler.load();
    }

    public void loadSplash(final ADParam param) {//加载开屏
        // Built on the current activity rather than the application; the empty string is the
        // placement id.
        MBSplashHandler handler = new MBSplashHandler(SDKManager.getInstance().getCurrentActivity(), "", param.getCode());
        // Passes 2 to setOrientation when the application configuration is landscape; otherwise
        // the handler keeps its own default.
        if (SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.setOrientation(2);
        }
        handler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
                Log.i(MobivistaAdapter.TAG, "MVAgent Splash load fail,errorMsg=" + s + ",errorCode=" + i);
                param.setStatusLoadFail(i + "", s);

            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
                Log.i(MobivistaAdapter.TAG, "MVAgent Splash load success");
                param.setStatusLoadSuccess();
                // Filed only on success, so after a failed load showSplash finds nothing and does
                // nothing.
                splashHandlers.put(param.getId(), handler);
            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

            }
        });
        // preLoad only fetches the ad; it is displayed later through SplashAgent.showSplash.
        handler.preLoad();
    }

    //激励视频
    public void loadRewardVideo(final ADParam param) {
        rewardParams.put(param.getCode(), param);

        Log.i(MobivistaAdapter.TAG, "MVAgent canVideoLoad = " + canVideoLoad + "----isLoadVideoing" + loadingVideo);
        Log.i(MobivistaAdapter.TAG, "MVAgent 开始加载" + param.getCode());
        // Set before the handler is created, and cleared by onLoadSuccess or onVideoLoadFail.
        loadingVideo = true;
        final MBRewardVideoHandler handler = new MBRewardVideoHandler(SDKManager.getInstance().getApplication(), "", param.getCode());


        handler.setRewardVideoListener(new RewardVideoListener() {
            // Set when this ad's video plays to its end; the end card also shows after a skip.
            private boolean videoComplete;

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                // The handler is filed as soon as the data arrives, but showRewardVideo also
                // requires isReady, so a show before onVideoLoadSuccess fails as not ready.
                param.onDataLoaded();
                loadingVideo = false;
                rewardVideoHandlers.put(param.getId(), handler);
                Log.w(MobivistaAdapter.TAG, "MVAgent Video ad loads successfully, but not ready to be displayed,need to wait download video");

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                Log.w(MobivistaAdapter.TAG, "MVAgent Video load success,id=" + param.getId());
                canVideoLoad = false;
                param.setStatusLoadSuccess();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                Log.e(MobivistaAdapter.TAG, "MVAgent Video load fail. errorMsg:" + s + ",id=" + param.getId());
                param.setStatusLoadFail("", s);
                canVideoLoad = true;
                loadingVideo = false;
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                // rewardParam here is whatever the latest showRewardVideo call set, not
                // necessarily the param that loaded this handler.
                Log.i(MobivistaAdapter.TAG, "MVAgent Video onAdVideoShow,id=" + rewardParam.getId());
                rewardParam.onADShow();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                Log.e(MobivistaAdapter.TAG, "MVAgent Video Show Fail.errorMsg:" + s + ",id=" + rewardParam.getId());
                rewardParam.openFail("", s);
                rewardParam.setStatusClosed();
                canVideoLoad = true;
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

                Log.i(MobivistaAdapter.TAG, "MVAgent Video Close.RewardName:" + rewardInfo.getRewardName() + " RewardAmout:" + rewardInfo.getRewardAmount() + " isCompleteView:" + rewardInfo.isCompleteView() + ",id=" + rewardParam.getId());

                if (rewardParam != null) {
                    // isCompleteView decides the result: a watched-through video gives
                    // openSuccess, a skipped one gives openFail with "video is not complete", and
                    // either way the param is closed.
                    if (rewardInfo.isCompleteView()) {
                        rewardParam.openSuccess();
                    } else {
                        rewardParam.openFail("", "video is not complete");
                    }
                    rewardParam.setStatusClosed();
                }
                canVideoLoad = true;//回调关闭的是这里true
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                videoComplete = true;
                Log.i(MobivistaAdapter.TAG, "MVAgent Video Complete,,id=" + rewardParam.getId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                // Grants the reward only if onVideoComplete fired first for this load, and sends
                // it to the loading param rather than to rewardParam.
                if (videoComplete) {
                    param.onADReward();
                }
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                Log.i(MobivistaAdapter.TAG, "MVAgent Video Clicked,id=" + rewardParam.getId());
                if (rewardParam != null) {
                    rewardParam.onClicked();
                }
            }
        });
        handler.load();
    }

    public void showInterstitialVideo(final ADParam interstitialParam) {//展示插屏
        this.interstitialParam = interstitialParam;
        // Resets the flag before showing, so a true left over from an earlier show of this id
        // cannot make the close report openSuccess.
        shownFlags.put(interstitialParam.getId(), false);
        MBInterstitialVideoHandler handler = interstitialVideoHandlers.get(interstitialParam.getId());
        // A handler is filed only after its video downloads, and isReady confirms the SDK can
        // still play it.
        if (handler != null && handler.isReady()) {
            Log.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + interstitialParam.getCode());
            handler.show();
            // Removed once shown, so showing the same id again needs a new load.
            interstitialVideoHandlers.remove(interstitialParam.getId());
        } else {
            // A missing or unready handler fails and closes the param at once, with no retry.
            interstitialParam.openFail("", "Interstital video is not ready");
            interstitialParam.setStatusClosed();
        }

    }

    public void showSplash(ADParam param) {
        MBSplashHandler handler = splashHandlers.get(param.getId());
        // With no filed handler, nothing is reported to the param.
        if (handler != null) {
            SplashAgent.showSplash(handler, param);
        }
    }

    public void showRewardVideo(ADParam rewardParam) {
        this.rewardParam = rewardParam;
        MBRewardVideoHandler handler = rewardVideoHandlers.get(rewardParam.getId());
        // The handler may be filed before its video is ready, so isReady gates the show.
        if (handler != null && handler.isReady()) {
            Log.d(MobivistaAdapter.TAG, "MVAgent openVideo is ready!");
            Log.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + rewardParam.getCode());
            // Builds extra data such as {"tradeId":"t1","sid":"s1"} from the param; if put throws,
            // the show goes ahead with whatever fields were already set.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tradeId", rewardParam.getTradeId());
                jsonObject.put("sid", rewardParam.getSid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hands Utils.get_androidid() and the JSON string to the SDK; the handler stays filed
            // under this id after the show.
            handler.show(Utils.get_androidid(), jsonObject.toString());
        } else {

            // Resets canVideoLoad before failing the param, as the close and show-fail paths also
            // do.
            canVideoLoad = true;
            rewardParam.openFail("", "openVideo not ready or video is null!");
            rewardParam.setStatusClosed();
            Log.d(MobivistaAdapter.TAG, "MVAgent openVideo not ready!");
        }
    }

}
