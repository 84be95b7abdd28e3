/*
 * Loads and shows full-screen interstitial ads through the SDK's UnifiedInterstitialAD, one per
 * ADParam id. load builds an ad in the current activity, applies the video settings, starts the
 * full-screen load and stores the ad in adMap, and show later looks it up there and presents it in
 * the container's activity. openedMap tracks per id whether the cached ad actually opened, so
 * onADClosed can report openSuccess only then. Closing removes, closes and destroys the ad and
 * runs load again for lastParam, so another ad starts loading.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.ADRewardListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import java.util.Map;

public class UnifiedFullScreenAgent {

    /**
     * One ad per param id, stored as soon as load starts; entries go away on load failure, on
     * close, or when show finds the ad unusable.
     */
    private SparseArray<UnifiedInterstitialAD> adMap = new SparseArray<UnifiedInterstitialAD>();
    /**
     * Per id, false once the video is cached and true once the ad opens; onADClosed reads and
     * clears it.
     */
    private SparseArray<Boolean> openedMap = new SparseArray<Boolean>();
    /**
     * Param of the most recent load call, set even when load returns early; onADClosed reloads
     * with it.
     */
    private ADParam lastParam;

    /**
     * Muted autoplay under every policy, no detail page, cover image and progress bar.
     */
    private void configureVideo(UnifiedInterstitialAD iad) {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setEnableDetailPage(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .build();
        iad.setVideoOption(videoOption);
        // Filter out video ads shorter than 5s or longer than 60s
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(60);
    }

    public void prepare(ADParam param) {

    }

    /**
     * Passes -14 to openFail when no ad is stored for the param id or the container has no
     * activity, removing the id's entry; otherwise the ad is shown and the outcome arrives through
     * the load listener.
     */
    public void show(ADParam param, ADContainer container) {
        Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     open unified FullScreenIntersitial");
        UnifiedInterstitialAD unifiedInterstitialAD = adMap.get(param.getId());
        if (unifiedInterstitialAD == null || container == null || container.getActivity() == null) {
            adMap.remove(param.getId());
            param.openFail("-14", "unifiedInterstitialAD is null");
            return;
        }
        unifiedInterstitialAD.showFullScreenAD(container.getActivity());
    }

    public void load(final ADParam param) {
        lastParam = param;
        Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     code = " + param.getCode() + (SDKManager.getInstance().getCurrentActivity() == null));
        Activity act = SDKManager.getInstance().getCurrentActivity();
        // Returns without loading or reporting when the current activity is missing or finishing,
        // or destroyed on API 17 and up where isDestroyed exists.
        if (act == null || act.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed()) return;
        final UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(act, param.getCode(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Receiving the ad only reports loaded data; load success waits for onVideoCached.
                param.onDataLoaded();
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque load success,id=" + param.getId());
            }

            @Override
            public void onVideoCached() {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque video cached");
                param.setStatusLoadSuccess();
                openedMap.put(param.getId(), false);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                param.setStatusLoadFail(adError.getErrorCode() + "", adError.getErrorMsg());
                // A failed load drops the map entry, so show then fails for this id.
                adMap.remove(param.getId());
            }

            @Override
            public void onADOpened() {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque opened,id=" + param.getId());
                openedMap.put(param.getId(), true);
            }

            @Override
            public void onADExposure() {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque onADExposure,id=" + param.getId());
                param.onADShow();
            }

            @Override
            public void onADClicked() {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque clicked,id=" + param.getId());
                param.onClicked();
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unified plaque closed");
                // openSuccess is reported only when the ad opened: cached then opened leaves true,
                // while cached but never opened leaves false and no success.
                if (openedMap.get(param.getId()) != null) {
                    if (openedMap.get(param.getId()))
                        param.openSuccess();
                    openedMap.remove(param.getId());
                }
                param.setStatusClosed();
                // The closed ad leaves the map before it is closed and destroyed, so a later show
                // for this id fails until a reload stores a new one.
                UnifiedInterstitialAD unifiedInterstitialAD = adMap.get(param.getId());
                adMap.remove(param.getId());
                if (unifiedInterstitialAD != null) {
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unified plaque destroy");
                    unifiedInterstitialAD.close();
                    unifiedInterstitialAD.destroy();
                }
                // The closed ad is destroyed, so load a new one for the last requested param
                load(lastParam);
            }

            @Override
            public void onRenderSuccess() {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque onRenderSuccess,id=" + param.getId());
            }

            @Override
            public void onRenderFail() {
                Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque onRenderFail,id=" + param.getId());
            }
        });

        // Video options and duration limits are set before the load starts.
        configureVideo(unifiedInterstitialAD);
        unifiedInterstitialAD.loadFullScreenAD();
        unifiedInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoLoading");
            }

            @Override
            public void onVideoReady(long duration) {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoReady," + duration);
            }

            @Override
            public void onVideoStart() {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoComplete");
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoError,errorCode=" + adError.getErrorCode() + ",message=" + adError.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose() {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoPageClose");
            }

        });
        // Stored under the param id, replacing any earlier entry for that id.
        adMap.put(param.getId(), unifiedInterstitialAD);

        // A reward sets reward status 1 on the param; the transId from the map is only logged.
        unifiedInterstitialAD.setRewardListener(new ADRewardListener() {
            @Override
            public void onReward(Map<String, Object> map) {
                Log.i("ad-gdt", "GDTUnifiedFullScreenAgent onReward " + map.get("transId"));
                param.setRewardStatus(1);
            }
        });


    }
}
