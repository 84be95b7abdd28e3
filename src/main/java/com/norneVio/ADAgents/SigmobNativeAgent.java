/*
 * Loads one Sigmob native ad for an ADParam, turns the first returned NativeADData into the
 * framework's NativeAdData, and reports the outcome back through the ADParam. The SDK renderer
 * callback does not fill any views: it installs a register listener on the NativeAdData and then
 * reports data load success. When the framework later calls registerAd with its own container and
 * click views, the code finds a button, binds clicks and exposure, binds either the video media
 * view or the big image, and after the next layout adds the SDK container at the bottom of the
 * framework container. adViewsById keeps each registered container by ADParam id so that the
 * dislike callback can detach it and mark the ad closed.
 */
package com.norneVio.ADAgents;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norneVio.adapter.SigmobAdapter;
import com.sigmob.windad.R;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADData;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdContainer;
import com.sigmob.windad.natives.WindNativeAdRender;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigmobNativeAgent {
    /**
     * One field shared by every load. A newer loadNativeAd overwrites it, and onFeedAdLoad reads
     * the data list from the instance of its own load.
     */
    private WindNativeUnifiedAd nativeAd;
    /**
     * Maps an ADParam id to the mix container passed to registerAd. It is written on registration
     * and is read and cleared when the user picks a dislike option, and a second registration for
     * the same id replaces the earlier entry.
     */
    private SparseArray<View> adViewsById = new SparseArray<>();
    public SigmobNativeAgent() {
    }
    /**
     * Starts an asynchronous load and returns before any status is set on adParam. Failures end in
     * setStatusLoadFail from the listener, while success is reported from renderAdView, not from
     * onFeedAdLoad itself.
     */
    public void loadNativeAd(ADParam adParam) {
        Map<String, Object> options = new HashMap<String, Object>();

        WindNativeAdRequest adRequest = new WindNativeAdRequest(adParam.getCode(), null, 3, options);

        final WindNativeUnifiedAd unifiedAd = nativeAd = new WindNativeUnifiedAd(SDKManager.getInstance().getApplication(), adRequest);

        nativeAd.loadAd(new WindNativeUnifiedAd.NativeAdLoadListener() {
            @Override
            public void onError(final WindAdError error, String placeholderId) {
                // A load error ends this attempt; the numeric error code is turned into a string
                // because the status call takes string arguments.
                adParam.setStatusLoadFail(String.valueOf(error.getErrorCode()), error.getMessage());
                Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onError:" + error.toString() + ":" + placeholderId);
            }

            @Override
            public void onFeedAdLoad(String placementId) {
                List<NativeADData> nativeADData = unifiedAd.getNativeADDataList();
                // A null list and an empty list both go to the else branch, which reports load
                // failure with code "-19". Only the first element is used when several ads come
                // back.
                if (nativeADData != null && nativeADData.size() > 0) {
                    Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onFeedAdLoad:" + nativeADData.size());
                    /**
                     *  加载成功的广告数据，返回的是一个NativeADData的数据对象。
                     *  您还可以从NativeADData中获取到广告图片、文字描述、信息流视频等广告元素的数据。
                     */
                    NativeADData nativeADDataInfo = nativeADData.get(0);
                    // 第2步 处理数据，转换为自己组件需要的数据类型
                    final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
                    nativeAdData.setData(nativeADDataInfo);
                    // 类型4为视频广告
                    if (nativeADDataInfo.getAdPatternType() == 4) {
                        // Pattern type 4 takes the video path, which sets a bare placeholder View
                        // as the media view; the real video is bound later into
                        // fl_mediaViewContainer during registration. Any other type is treated as
                        // a single image.
                        nativeAdData.setMediaView(new View(SDKManager.getInstance().getApplication()));
                        nativeAdData.setRenderType("video");
                    } else {
                        // 待填充
                        Bitmap bitmap = Bitmap.createBitmap(151, 151, Bitmap.Config.RGB_565);
                        // The 151x151 RGB_565 bitmap is freshly created with nothing drawn on it.
                        // The ad's picture reaches the screen only through bindImageViews on
                        // img_big when the ad is registered.
                        nativeAdData.setBigBitmap(bitmap);
                        nativeAdData.setRenderType("SignleImg");
                    }
                    nativeAdData.setTittle(nativeADDataInfo.getTitle());
                    Log.i(SigmobAdapter.TAG, "nativeADData.getIconUrl() = " + nativeADDataInfo.getIconUrl());
                    Log.i(SigmobAdapter.TAG, "nativeADData.getDesc() = " + nativeADDataInfo.getDesc());
                    nativeAdData.setAdLogo(nativeADDataInfo.getAdLogo());
                    // The icon is handed over as a URL rather than a bitmap, so fetching it is
                    // left to NativeAdData.
                    nativeAdData.setIconBitmapUrl(nativeADDataInfo.getIconUrl());
                    nativeAdData.setDesc(nativeADDataInfo.getDesc());

                    // The SDK container that the ad is connected to below. It is not placed on
                    // screen until the global layout listener inside registerAd adds it to the
                    // framework's mix container.
                    final WindNativeAdContainer adContainer = new WindNativeAdContainer(SDKManager.getInstance().getApplication());
                    Log.i("SHLog", "sigmob = " + SDKManager.getInstance().getCurrentActivity());
                    // The connection uses the current activity, while the other SDK calls here use
                    // the application. The renderer returns a plain FrameLayout for every type,
                    // and renderAdView only installs the register listener and reports success.
                    nativeADDataInfo.connectAdToView(SDKManager.getInstance().getCurrentActivity(), adContainer, new WindNativeAdRender() {
                        @Override
                        public View createView(Context context, int type) {
                            return new FrameLayout(context);
                        }

                        @Override
                        public void renderAdView(View view, NativeADData nativeADDataInfo) {
                            // Runs when the framework registers the ad with its own layout.
                            // Everything below works on the mixContainer and clickViews supplied
                            // at that point, not on the view the SDK passed to renderAdView.
                            nativeAdData.setRegisterListener(new NativeData.RegisterListener() {
                                @Override
                                public void registerAd(ViewGroup mixContainer, List<View> clickViews, FrameLayout.LayoutParams mediaParams) {
                                    // Stored before the button search, so the entry exists even if
                                    // registration then fails with -19 and returns early.
                                    adViewsById.put(adParam.getId(), mixContainer);
                                    int patternType = nativeADDataInfo.getAdPatternType();
                                    LogUtil.v(SigmobAdapter.TAG, "patternType  = " + patternType + "--4是video");
                                    View clickView = null;
                                    // Each candidate view is searched for mix_tv_btn1, then
                                    // dialog_btn, then dialog_dy_btn, and the first match in the
                                    // earliest entry stops the loop. For example, if entry 0 has
                                    // none of the three and entry 1 has dialog_btn, that button is
                                    // used. An empty clickViews list leaves clickView null.
                                    for (int i = 0; i < clickViews.size(); i++) {
                                        clickView = clickViews.get(i).findViewById(R.id.mix_tv_btn1);
                                        if (clickView == null) {
                                            clickView = clickViews.get(i).findViewById(R.id.dialog_btn);
                                        }
                                        if (clickView == null) {
                                            clickView = clickViews.get(i).findViewById(R.id.dialog_dy_btn);
                                        }
                                        if (clickView != null) {
                                            break;
                                        }
                                    }
                                    // If none of the three buttons is found, open failure "-19" is
                                    // reported and nothing is bound, so adContainer is never added
                                    // for this registration.
                                    if (clickView == null) {
                                        adParam.openFail("-19", "clickViewList 为null");
                                        return;
                                    }
                                    // Only the found button goes into this second list, while the
                                    // full clickViews list is passed as the first view list to
                                    // bindViewForInteraction.
                                    List<View> nativeCall = new ArrayList<View>();
                                    nativeCall.add(clickView);
                                    /**
                                     * 绑定可以点击的view，将view和广告进行绑定
                                     * */
                                    if (nativeADDataInfo != null) {
                                        // Clicks are forwarded to adParam.onClicked and SDK errors
                                        // to openFail; exposure and status changes are only
                                        // logged.
                                        nativeADDataInfo.bindViewForInteraction(SDKManager.getInstance().getApplication(), mixContainer, clickViews, nativeCall, null, new NativeADEventListener() {
                                            @Override
                                            public void onADExposed() {
                                                //广告被展现
                                                Log.d(SigmobAdapter.TAG, "onADExposed: ");

                                            }

                                            @Override
                                            public void onADClicked() {
                                                //广告被点击回调
                                                Log.d(SigmobAdapter.TAG, "onADClicked: ");
                                                adParam.onClicked();

                                            }

                                            @Override
                                            public void onADError(WindAdError error) {

                                                //当广告渲染出现错误时被调用
                                                Log.d(SigmobAdapter.TAG, "onADError error code :" + error.toString());
                                                adParam.openFail(String.valueOf(error.getErrorCode()), error.getMessage());
                                            }

                                            @Override
                                            public void onADStatusChanged(String status) {
                                                Log.d(SigmobAdapter.TAG, "onADStatusChanged: " + status);
                                            }
                                        });
                                        // patternType comes from the NativeADData handed to
                                        // renderAdView, so it takes the same value 4 for video as
                                        // the check made when the data was converted.
                                        if (patternType == 4) {
                                            // A layout used for a video ad must contain
                                            // fl_mediaViewContainer, since the result is used with
                                            // no null check. It is emptied first so that a
                                            // repeated registration does not leave an earlier
                                            // media view next to the new one.
                                            final ViewGroup container = mixContainer.findViewById(R.id.fl_mediaViewContainer);
                                            container.removeAllViews();
                                            /***
                                             * 针对视频广告，需要绑定MediaView,来展示视频
                                             */
                                            nativeADDataInfo.bindMediaView(SDKManager.getInstance().getApplication(), container, new NativeADData.NativeADMediaListener() {
                                                // Every media callback only logs; a video error here
                                                // does not change the adParam status.
                                                @Override
                                                public void onVideoLoad() {
                                                    Log.d(SigmobAdapter.TAG, "onVideoLoad: ");
                                                }

                                                @Override
                                                public void onVideoError(WindAdError error) {
                                                    Log.d(SigmobAdapter.TAG, "onVideoError: " + error.toString());
                                                }

                                                @Override
                                                public void onVideoStart() {
                                                    Log.d(SigmobAdapter.TAG, "onVideoStart: ");
                                                }

                                                @Override
                                                public void onVideoPause() {
                                                    Log.d(SigmobAdapter.TAG, "onVideoPause: ");
                                                }

                                                @Override
                                                public void onVideoResume() {
                                                    Log.d(SigmobAdapter.TAG, "onVideoResume: ");
                                                }

                                                @Override
                                                public void onVideoCompleted() {
                                                    Log.d(SigmobAdapter.TAG, "onVideoCompleted: ");
                                                }
                                            });

                                        } else {
                                            //信息流图片渲染
                                            ImageView img_big = mixContainer.findViewById(R.id.img_big);
                                            // The list holds a single view, img_big, so only the
                                            // big image slot is bound for non-video ads.
                                            List<ImageView> imageViewList = new ArrayList<ImageView>();
                                            imageViewList.add(img_big);

                                            /**
                                             * 绑定Image布局
                                             */
                                            nativeADDataInfo.bindImageViews(SDKManager.getInstance().getApplication(), imageViewList, 0);
                                        }
                                        // The Sigmob container is attached after the mix
                                        // container's next global layout, with new layout params.
                                        mixContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                // Removing the listener on the first layout means
                                                // the container is added once per registration. The
                                                // removal call exists only from JELLY_BEAN onwards,
                                                // so on older versions the listener stays
                                                // registered.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                    mixContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }
                                                // Fresh params are built every time, wrapping
                                                // content and anchored at the bottom, centred
                                                // horizontally.
                                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                                                adContainer.setLayoutParams(lp);
                                                // 第四步 将原生广告容器放入组件传入的容器中
                                                // A re-registration moves it from the earlier container.
                                                UIConmentUtil.removeView(adContainer);
                                                mixContainer.addView(adContainer);
                                            }
                                        });
                                    }

                                }
                            });
                            // 通知原生数据加载成功
                            adParam.setNativeDataLoadSuccess(nativeAdData);
                        }
                    });

                    /**
                     * 监听模板广告关闭事件
                     */
                    nativeADDataInfo.setDislikeInteractionCallback(SDKManager.getInstance().getCurrentActivity(), new NativeADData.DislikeInteractionCallback() {
                        // Dislike callbacks are registered against the current activity. Only
                        // onSelected acts on the ad, and the other two only log.
                        @Override
                        public void onShow() {
                            //广告反馈显示回调
                            Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onShow: ");
                        }

                        @Override
                        public void onSelected(int i, String s, boolean visibility) {
                            //广告反馈选择回调
                            Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onSelected: " + i + ":" + s + ":" + visibility);
                            // 第十步 当广告关闭删除广告布局
                            UIConmentUtil.removeView(adViewsById.get(adParam.getId()));
                            // The container was detached just before this, and the entry is
                            // dropped so a later selection for the same id finds nothing. If no
                            // registration ever ran for this id, get returns null and that null is
                            // what is passed to removeView.
                            adViewsById.remove(adParam.getId());
                            // Closed status is set even when no container was ever registered for
                            // this id.
                            adParam.setStatusClosed();
                        }

                        @Override
                        public void onCancel() {
                            //模板广告点击取消时回调
                            Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onADExposed: ");
                        }
                    });


                } else {
                    /***
                     * 广告数据是空的或者广告数据的大小等于0
                     */
                    Log.i(SigmobAdapter.TAG, "SigmobMsgAgent unifiedADData = null or unifiedADData.size() = 0");
                    // Uses the four-argument failure call with two empty strings, unlike the
                    // two-argument call in onError. The "-19" code matches the one used when no
                    // click button is found.
                    adParam.setStatusLoadFail("-19", "unifiedADData = null or unifiedADData.size() = 0", "", "");
                }

            }
        });
    }
}
