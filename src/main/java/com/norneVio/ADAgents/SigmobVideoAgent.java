/*
 * Wraps Sigmob interstitial and rewarded video ads for the framework. initSdk starts the shared
 * SDK with the source's app id and key, each load call builds a fresh SDK ad object whose listener
 * turns SDK events into ADParam status calls, and the show methods play a cached object in the
 * container's activity. Cached objects are kept by ADParam id in two SparseArrays: an interstitial
 * is stored on cache-load success, a rewarded video already on pre-load success, and each is
 * removed as soon as it is shown. A show without a ready cached object reports openFail and
 * setStatusClosed at once.
 */
package com.norneVio.ADAgents;

import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.norneVio.adapter.SigmobAdapter;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;
import com.vimedia.ad.common.SDKManager;

import java.util.HashMap;

public class SigmobVideoAgent {

    /**
     * Ready interstitials by ADParam id. An entry is added only on cache-load success and removed
     * when shown, so a new load for the same id replaces the entry only if it succeeds.
     */
    private final SparseArray<WindInterstitialAd> interstitialAds = new SparseArray<>();
    //判断插屏是否播放完成用
    private SparseArray<Boolean> interstitialShown = new SparseArray<>();
    //判断当前状态空闲标记
    private boolean interstitialIdle;
    //当前等待播放的播放对象
    private ADParam pendingInterstitial;

    /**
     * Rewarded ads by ADParam id. An entry is stored on pre-load success, before the cache-load
     * success callback, and removed once shown.
     */
    private final SparseArray<WindRewardedVideoAd> rewardVideoAds = new SparseArray<>();
    //判断当前状态空闲标记
    private boolean rewardVideoIdle;
    //当前等待播放的视频对象
    private ADParam pendingRewardVideo;

    public SigmobVideoAgent() {
    }

    /**
     * Starts the SDK with the application context, while ad objects are later created with the
     * current activity.
     */
    public void initSdk(ADSourceParam adSourceParam) {
        WindAds.sharedAds().startWithOptions(SDKManager.getInstance().getApplication(), new WindAdOptions(adSourceParam.getAppId(), adSourceParam.getAppKey(), false));
    }

    /**
     * Every call creates a new WindInterstitialAd, and its listener captures param, so each event
     * is reported against the id that started this load. Success caches the object, while a
     * failure only sets load-failure status.
     */
    public void loadInterstitial(final ADParam param) {
        Log.i(SigmobAdapter.TAG, " SigmobAgent loadInterstitial,id=" + param.getId());

        // The request carries only the placement code; the other two arguments are null.
        WindInterstitialAdRequest request = new WindInterstitialAdRequest(param.getCode(), null, null);
        final WindInterstitialAd interstitialAd = new WindInterstitialAd(SDKManager.getInstance().getCurrentActivity(), request);
        //设置监听
        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告数据返回成功,id=" + param.getId());
                // Pre-load only signals that data arrived. The ad is marked loaded and cached
                // later, in onInterstitialAdLoadSuccess.
                param.onDataLoaded();
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告数据返回失败,id=" + param.getId());
                // An empty code string is passed because this callback gives no WindAdError.
                param.setStatusLoadFail("", "FullScreen VideoAd PreLoad Fail");
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告播放开始,id=" + param.getId());
                // Marks this id as actually played. The close callback reads the flag to decide
                // whether to report openSuccess.
                interstitialShown.put(param.getId(), true);
                param.onADShow();
            }

            @Override
            public void onInterstitialAdPlayEnd(final String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频播放结束,id=" + param.getId());

            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告CTA点击事件监听,id=" + param.getId());
                param.onClicked();
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告播放错误，errorCode=" + windAdError.getErrorCode() + ",errorMsg=" + windAdError.getMessage());
                // A play error reports open failure but does not set closed status, unlike the
                // close callback.
                param.openFail("" + windAdError.getErrorCode(), windAdError.getMessage());
                interstitialIdle = true;
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告关闭,id=" + param.getId());
                // For example, showInterstitial stores false for id 5. If play start fires, the
                // entry becomes true and close reports openSuccess; if close comes without a
                // start, only closed status follows. A missing entry is treated like false, which
                // also avoids unboxing a null Boolean.
                if (interstitialShown.get(param.getId()) != null && interstitialShown.get(param.getId())) {
                    param.openSuccess();
                }
                // Clearing the flag keeps ids that are already closed out of the array.
                interstitialShown.remove(param.getId());
                param.setStatusClosed();
                interstitialIdle = true;
                //等待播放的不是当前广告，则加载等待的广告
                if (pendingInterstitial != null && param.getId() != pendingInterstitial.getId()) {
                    // The pending param is loaded only when its id differs from the one just
                    // closed. A pending param with the same id is not loaded, and the pending
                    // field is not cleared here.
                    loadInterstitial(pendingInterstitial);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告加载错误，errorCode=" + windAdError.getErrorCode() + ",errorMsg=" + windAdError.getMessage());
                param.setStatusLoadFail("" + windAdError.getErrorCode(), windAdError.getMessage());
            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告缓存加载成功,id=" + param.getId());
                param.setStatusLoadSuccess();
                interstitialIdle = false;
                // Cached only after the SDK reports the ad as cached, so showInterstitial finds
                // nothing for this id until this runs.
                interstitialAds.put(param.getId(), interstitialAd);
            }
        });
        //请求广告
        interstitialAd.loadAd();
    }

    //加载激励视频广告
    public void loadRewardVideo(final ADParam param) {
        // Same shape as loadInterstitial, but the object is cached at pre-load success. This means
        // showRewardVideo can find it before onVideoAdLoadSuccess, and isReady then decides
        // whether it plays.
        WindRewardAdRequest request = new WindRewardAdRequest(param.getCode(), null, null);
        final WindRewardedVideoAd rewardVideoAd = new WindRewardedVideoAd(SDKManager.getInstance().getCurrentActivity(), request);
        //设置监听
        rewardVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdPreLoadSuccess(String s) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告数据返回成功,id=" + param.getId());
                param.onDataLoaded();
                rewardVideoAds.put(param.getId(), rewardVideoAd);
            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告数据返回失败,id=" + param.getId());
                param.setStatusLoadFail("", "onVideoAdPreLoadFail");
            }

            @Override
            public void onVideoAdLoadSuccess(String s) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告缓存加载成功,id=" + param.getId());
                param.setStatusLoadSuccess();
                rewardVideoIdle = false;
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告播放开始,id=" + param.getId());
                param.onADShow();
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告播放结束,id=" + param.getId());
                // The reward is reported when playback ends, separately from the completion check
                // made in the close callback.
                param.onADReward();
            }

            @Override
            public void onVideoAdClicked(String s) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告CTA点击事件监听,id=" + param.getId());
                param.onClicked();
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                // isComplete decides the outcome: a complete view gives openSuccess, otherwise
                // openFail plus a short toast. Both paths then set closed status and mark the
                // agent idle.
                if (windRewardInfo.isComplete()) {
                    param.openSuccess();
                    Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告完整播放，给予奖励,id=" + param.getId());
                } else {
                    Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告关闭,id=" + param.getId());
                    param.openFail("", "视频未观看完");
                    Toast.makeText(SDKManager.getInstance().getApplication(), "视频未播放完成，不能获取奖励", Toast.LENGTH_SHORT).show();
                }
                param.setStatusClosed();
                rewardVideoIdle = true;
                //等待播放的不是当前广告，则加载等待的广告
                if (pendingRewardVideo != null && param.getId() != pendingRewardVideo.getId()) {
                    // Same pending rule as the interstitial close path: only a pending param with
                    // a different id is loaded.
                    loadRewardVideo(pendingRewardVideo);
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告播放错误，errorCode=" + windAdError.getErrorCode() + ",errorMsg=" + windAdError.getMessage());
                param.openFail("" + windAdError.getErrorCode(), windAdError.getMessage());
                // As with interstitials, a play error does not set closed status.
                rewardVideoIdle = true;
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告加载错误，errorCode=" + windAdError.getErrorCode() + ",errorMsg=" + windAdError.getMessage());
                param.setStatusLoadFail("" + windAdError.getErrorCode(), windAdError.getMessage());
            }
        });
        //请求广告
        rewardVideoAd.loadAd();
    }

    /**
     * For id 7, the played flag is first set to false. The cached ad plays only if it exists, is
     * ready and the container has an activity, and it is then removed, so a second show for 7
     * fails until a new load succeeds. If any check fails, openFail and setStatusClosed are
     * reported at once and the false flag stays.
     */
    public void showInterstitial(ADParam param, ADContainer adContainer) {
        Log.i(SigmobAdapter.TAG, " SigmobAgent openIntersitial,id=" + param.getId());
        interstitialShown.put(param.getId(), false);
        HashMap<String, String> options = new HashMap<>();
        final WindInterstitialAd fullScreenVideoAd = interstitialAds.get(param.getId());
        if (fullScreenVideoAd != null && fullScreenVideoAd.isReady() && adContainer != null && adContainer.getActivity() != null) {
            fullScreenVideoAd.show(adContainer.getActivity(), options);
            interstitialAds.remove(param.getId());
        } else {
            param.openFail("", "windFullScreenVideoAd is null or adContainer is null");
            param.setStatusClosed();
        }

    }


    /**
     * Same checks and one-time removal as showInterstitial but without a played flag. Completion
     * is judged instead from WindRewardInfo in onVideoAdClosed.
     */
    public void showRewardVideo(ADParam param, ADContainer adContainer) {
        final WindRewardedVideoAd rewardVideoAd = rewardVideoAds.get(param.getId());
        HashMap<String, String> options = new HashMap<>();

        if (rewardVideoAd != null && rewardVideoAd.isReady() && adContainer != null && adContainer.getActivity() != null) {
            rewardVideoAd.show(adContainer.getActivity(), options);
            rewardVideoAds.remove(param.getId());
        } else {
            param.openFail("", "windRewardedVideoAd is null or adContainer is null");
            param.setStatusClosed();
        }
    }

    public void destroyRewardVideo(ADParam param) {

    }

    public void destroyInterstitial(ADParam param) {
    }

}
