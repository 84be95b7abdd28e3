/*
 * Loads one native express ad per ADParam, sized from the request's width or a stored container
 * width, renders it, and hands it to the request as NativeAdData once rendering succeeds. The
 * rendered view and the container it is registered into are kept by request id until closeNative
 * destroys the view and removes the container. On the container's first layout, its width in dp is
 * saved with SPUtil and reused by later loads that pass a width of 0. Video ads are preloaded and
 * marked loaded only when cached. A load not marked successful within 8000 ms of render is failed.
 */
package com.norneVio.ADAgents;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;
import com.vimedia.core.common.ui.DipUtils;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.SPUtil;

import java.util.List;

public class NativeExpressAgent {
    /**
     * Rendered views by request id, filled in onRenderSuccess.
     */
    private SparseArray<NativeExpressADView> nativeViews = new SparseArray<>();
    /**
     * Last measured container width in dp, also stored under "gdt"/"yuansWidth"; shared by every
     * request of this agent.
     */
    private int yuanWidth;
    /**
     * Containers passed to registerAd, kept so closeNative can remove them.
     */
    private SparseArray<ViewGroup> containers = new SparseArray<>();

    /**
     * Builds the video option: muted autoplay under the ALWAYS policy, muted and disabled detail
     * page, with a cover image and a progress bar.
     */
    private VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder = builder.setAutoPlayMuted(true);
        builder = builder.setDetailPageMuted(true);
        builder = builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
        builder = builder.setEnableDetailPage(false);
        builder = builder.setNeedCoverImage(true);
        builder = builder.setNeedProgressBar(true);
        return builder.build();
    }


    /**
     * Destroys and forgets the view if one was rendered, removes the registered container, and
     * marks the request closed.
     */
    public void closeNative(ADParam adParam) {
        NativeExpressADView nativeExpressADView = this.nativeViews.get(adParam.getId());
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            this.nativeViews.remove(adParam.getId());
        }
        UIConmentUtil.removeView(this.containers.get(adParam.getId()));
        this.containers.remove(adParam.getId());
        adParam.setStatusClosed();
    }

    public void loadNative(final ADParam adParam) {
        Log.i("ad-gdt", "loadyuan");
        // The params must hold a numeric "width"; a missing or non-numeric value makes
        // Integer.valueOf throw before any load starts.
        int width = Integer.valueOf(adParam.getParams().get("width"));
        this.yuanWidth = SPUtil.getInt("gdt", "yuansWidth", 0);
        // Example: width 360 gives 330. A width of 0 with a stored 400 gives 370. Both at 0 give
        // 320. The second argument is passed as -2 in every case.
        ADSize size = width != 0 ? new ADSize(width - 30, -2) : this.yuanWidth != 0 ? new ADSize(this.yuanWidth - 30, -2) : new ADSize(320, -2);
        final NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
        nativeData.setRenderType("model");
        NativeExpressAD nativeExpressAD = new NativeExpressAD(SDKManager.getInstance().getApplication(), size, adParam.getCode(), new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("ad-gdt", "loadyuan onADClicked");
                adParam.onClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("ad-gdt", "loadyuan  onADClosed");
                // Only a "plaque" open counts as a successful open on close; any other open type
                // is just closed.
                if (adParam.getOpenType().equals("plaque")) {
                    adParam.openSuccess();
                }
                SDKManager.getInstance().closeYuansAD(adParam.getPositionName());
                adParam.setStatusClosed();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("ad-gdt", "loadyuan  onADExposure");
                adParam.onADShow();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("ad-gdt", "loadyuan  onADLeftApplication");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("ad-gdt", "loadyuan  onADLoaded,id=" + adParam.getId());
                adParam.onDataLoaded();
                // loadAD(1) asks for one ad, and only the first view in the list is used.
                if (list.size() > 0) {
                    NativeExpressADView nativeExpressADView = list.get(0);
                    // Pattern type 2 is handled as video, as the log says: it is preloaded, and
                    // load success waits for onVideoCached.
                    if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                        Log.i("ad-gdt", "loadyuan type is video,id=" + adParam.getId());
                        nativeExpressADView.preloadVideo();
                        nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {

                            @Override
                            public void onVideoCached(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoCached,id=" + adParam.getId());
                                adParam.setStatusLoadSuccess();
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoComplete,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView1, AdError adError) {
                                adParam.openFail("" + adError.getErrorCode(), adError.getErrorMsg());
                                Log.i("ad-gdt", "loadyuan onVideoError,id=" + adParam.getId() + ",errorMsg=" + adError.getErrorMsg() + ",errorCode=" + adError.getErrorCode());
                            }

                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoInit,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoLoading,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoPageClose,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoPageOpen,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoPause,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView1, long j) {
                                Log.i("ad-gdt", "loadyuan onVideoReady,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView1) {
                                Log.i("ad-gdt", "loadyuan onVideoStart,id=" + adParam.getId());
                            }
                        });
                    }
                    nativeExpressADView.render();
                    // A new Handler() binds to the current thread's Looper. After 8000 ms, a
                    // request whose status is still below LoadSuccess is failed, whether or not it
                    // is a video.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            if (adParam.getStatus() < ADParam.ADItemStaus_LoadSuccess) {
                                adParam.setStatusLoadFail("", "Msg  onRenderFail 2");
                                Log.i("ad-gdt", "loadyuan  onRenderFail 2");
                            }
                        }
                    }, 8000);
                    // Returning here skips the empty-list failure below.
                    return;
                }
                Log.e("ad-gdt", "loadyuan  onADLoaded,size is 0");
                adParam.setStatusLoadFail("", "loadMsg  onADLoaded,size is 0");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("ad-gdt", "loadyuan  onNoAD");
                adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("ad-gdt", "loadyuan  onRenderFail 1");
                // A render failure is reported as a load failure.
                adParam.setStatusLoadFail("", "Msg  onRenderFail 1");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("ad-gdt", "loadyuan  onRenderSuccess" + nativeExpressADView.getHeight());
                // The view is stored only once it has rendered, so closeNative before this point
                // has no view to destroy.
                NativeExpressAgent.this.nativeViews.put(adParam.getId(), nativeExpressADView);
                nativeData.setMediaView(nativeExpressADView);
                nativeData.setRegisterListener(new NativeData.RegisterListener() {

                    @Override
                    public void registerAd(final ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
                        if (viewGroup != null) {
                            NativeExpressAgent.this.containers.put(adParam.getId(), viewGroup);
                            // The listener removes itself on its first call, so the width is
                            // measured once per registration. It is converted from px to dp
                            // against the current activity and saved for the next loadNative.
                            viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                public void onGlobalLayout() {
                                    viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    NativeExpressAgent.this.yuanWidth = DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), viewGroup.getWidth());
                                    SPUtil.setInt("gdt", "yuansWidth", NativeExpressAgent.this.yuanWidth);
                                    Log.i("ad-gdt", nativeExpressADView.getHeight() + "gdtyuan    width = " + viewGroup.getWidth() + "--height = " + viewGroup.getHeight());
                                    Log.i("ad-gdt", "gdtyuan    width = " + DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), viewGroup.getWidth()) + "--height = " + DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), viewGroup.getHeight()));
                                }
                            });
                        }
                    }
                });
                // Closing the native data destroys the rendered view.
                adParam.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {

                    @Override
                    public void nativeClose() {
                        if (nativeExpressADView != null) {
                            nativeExpressADView.destroy();
                            Log.i("ad-gdt", "nativeExpressADView  destroy");
                        }
                    }
                });
                // The data goes to the request last, after its media view and listeners are set.
                adParam.setNativeDataLoadSuccess(nativeData);
            }
        });
        nativeExpressAD.setVideoOption(buildVideoOption());
        // Video length limits are set to 5 and 60, and downloads start without a confirmation
        // step.
        nativeExpressAD.setMinVideoDuration(5);
        nativeExpressAD.setMaxVideoDuration(60);
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        nativeExpressAD.loadAD(1);
    }
}
