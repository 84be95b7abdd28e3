/*
 * Holds the state shared by the listeners in this package and opens each ad form. loadNative fills
 * nativeDataMap through NativeLoadListener, and openPlaque, openMsg and openSplash later take an
 * entry by param id and render it with the host library's views. bindAdView, called from
 * RegisterAdListener and RetryRegisterRunnable, moves the rendered children into a
 * NativeAdContainer and binds them to the SDK ad. Banners follow a separate path: openBanner
 * requests an ad that BannerLoadListener shows directly, tracked by bannerContainers and the
 * bannerOpen flag until closeBanner runs.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListenerWithClickInfo;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.GifBorderView;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeMsgView;
import com.vimedia.ad.nat.NativePlaqueView;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.DeviceUtil;
import com.vimedia.core.common.utils.Size;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NativeRendererAgent {
    static final String TAG_Native = "ad-gdt";
    /**
     * Plaque width in pixels; it stays -1 until updateAdSize runs, which openPlaque always calls
     * first.
     */
    private int adWidth = -1;
    /**
     * Loaded native ads keyed by ADParam id and written by NativeLoadListener; openPlaque and
     * openMsg remove the entry they use, so a load opens through them at most once.
     */
    SparseArray<NativeAdData> nativeDataMap = new SparseArray<NativeAdData>();
    //图片高和宽的比值
    float picRatio = 1;
    //是否开了banner，防止未展示就已经关闭出问题
    boolean bannerOpen = true;
    /**
     * Banner views currently shown, keyed by param id; BannerLoadListener fills this and
     * closeBanner clears it.
     */
    SparseArray<NativeAdContainer> bannerContainers = new SparseArray<>();
    /**
     * Message views are kept here so closeMsg can find and remove the view opened for a param.
     */
    private SparseArray<NativeMsgView> msgViews = new SparseArray<>();

    /**
     * dp转换成px
     *
     * @param dpValue dp
     * @return px的值
     */
    private int dpToPx(float dpValue) {
        // Rounds to the nearest pixel: 54 dp at density 2.75 gives 148.5 + 0.5 = 149.
        final float scale = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 绑定广告
     *
     * @param parent   广点通生成的view
     * @param views    广点通中可点击的view
     * @param ad       广点通广告对象
     * @param param    广告
     * @param nativeAd 封装的广告对象
     */
    final void bindAdView(ViewGroup parent, List<View> views, NativeUnifiedADData ad, ADParam param, NativeAdData nativeAd) {
        // The new container copies width and height from the parent's layout params, so the parent
        // must already have layout params.
        final ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
        NativeAdContainer niceContainer = new NativeAdContainer(SDKManager.getInstance().getApplication());
        niceContainer.setLayoutParams(new FrameLayout.LayoutParams(parentParams.width, parentParams.height));
        // The caller's view list is discarded and rebuilt from the children that get moved.
        views.clear();
        // The count is read once because each pass of the loop removes a child from parent.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //移走后下一个子view总在首位
            View childAt = parent.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            parent.removeView(childAt);
            // Children keep their order and layout params in the new container, which then becomes
            // the parent's only child.
            niceContainer.addView(childAt, i, layoutParams);
            // Gif views and children that are already clickable are not registered as ad click
            // areas; every other child is.
            if (!(childAt instanceof GifBorderView) &&
                    !(childAt instanceof GifImageView) && !childAt.isClickable()) {
                views.add(childAt);
            }
        }
        parent.addView(niceContainer);
        //绑定广告数据到Adview上时需要设置广告监听器
        ad.setNativeAdEventListener(new NativeADEventListenerWithClickInfo() {
            // Click and exposure are forwarded to the ADParam, and a status change pushes the
            // SDK's download state to NativeAdData's download listener.
            @Override
            public void onADClicked(View view) {
                param.onClicked();
            }

            @Override
            public void onADError(AdError adError) {
                Log.i(TAG_Native, "GDTNativeRendererAgent AdError = " + adError.getErrorMsg());
            }

            @Override
            public void onADExposed() {
                param.onADShow();
            }

            @Override
            public void onADStatusChanged() {
                updateDownloadState(ad, nativeAd);
            }
        });
        Log.i(TAG_Native, "substyle = " + param.getValue("subStyle"));
        //信息流{横版图}样式图标放到图片的左下角
        if (param.getValue("openType").equals("msg") && param.getValue("subStyle").equals("3")) {
            // For message ads in sub-style 3, after the first layout each direct ImageView child
            // moves to the bottom-left with a bottom margin of 3/16 of the ad width. The ad width
            // is the param's width, or else the shorter screen side, so 1080 px gives 202 px. The
            // listener removes itself, so this runs once.
            niceContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    niceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < niceContainer.getChildCount(); i++) {
                        View child = niceContainer.getChildAt(i);
                        if (child instanceof ImageView) {
                            int widthImg = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics().widthPixels;
                            int heightImg = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics().heightPixels;
                            int width = param.getIntValue("width") > 0 ? param.getIntValue("width") : (widthImg > heightImg ? heightImg : widthImg);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            lp.setMargins(0, 0, 0, width * 3 / 16);
                            child.setLayoutParams(lp);
                        }
                    }
                }
            });
        }
        // Sub-style 2 works the same way, but the margin is 5/64 of the container's laid-out
        // height; for example, 640 px gives 50 px.
        if (param.getValue("openType").equals("msg") && param.getValue("subStyle").equals("2")) {
            niceContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    niceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < niceContainer.getChildCount(); i++) {
                        View child = niceContainer.getChildAt(i);
                        if (child instanceof ImageView) {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            lp.setMargins(0, 0, 0, niceContainer.getHeight() * 5 / 64);
                            child.setLayoutParams(lp);
                        }
                    }
                }
            });
        }
        // For plaques, after the first layout the logo is hidden and each direct ImageView child
        // is moved into the media container, anchored bottom-right.
        if (param.getValue("openType").equals("plaque")) {
            niceContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View logo = niceContainer.findViewById(R.id.img_logo);
                    ViewGroup mediaContainer = niceContainer.findViewById(R.id.fl_mediaViewContainer);
                    if (logo != null) {
                        logo.setVisibility(View.INVISIBLE);
                    }
                    niceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < niceContainer.getChildCount(); i++) {
                        View child = niceContainer.getChildAt(i);
                        if (child instanceof ImageView) {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            if (child.getParent() != null) {
                                ((ViewGroup) child.getParent()).removeView(child);
                                // The next child has moved into this index.
                                i--;
                            }
                            child.setLayoutParams(lp);
                            mediaContainer.addView(child, lp);

                        }
                    }
                }
            });
        }
        // Registers the collected child views as click areas on the new container, not on the
        // original parent.
        ad.bindAdToView(parent.getContext(), niceContainer, null, views);


        //如果是视频广告，绑定视频资源
        if (ad.getAdPatternType() == 2) {
            //自动播放需要设置音量，是否静音
            VideoOption.Builder builder = new VideoOption.Builder();
            // The video plays muted, always autoplays, shows a cover and a progress bar, and has
            // no detail page.
            builder.setAutoPlayMuted(true);
            builder.setDetailPageMuted(true);
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            builder.setEnableDetailPage(false);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);

            // The MediaView is child 0 of the container that NativeLoadListener builds, and
            // NativeLoadListener gives that container only to pattern type 2 ads.
            ad.bindMediaView(((MediaView) ((ViewGroup) nativeAd.getMediaView()).getChildAt(0)), builder.build(), new NativeADMediaListener() {
                // A video click counts as an ad click on the ADParam. Complete, pause, ready and
                // start are forwarded to NativeAdData's media listener only if one is set; the
                // other events are only logged.
                @Override
                public void onVideoClicked() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoClicked,id=" + param.getId());
                    param.onClicked();
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoCompleted,id=" + param.getId());
                    if (nativeAd.getMediaListener() != null)
                        nativeAd.getMediaListener().onVideoAdComplete();
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoError,id=" + param.getId()
                            + ",errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                }

                @Override
                public void onVideoInit() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent  ,id=" + param.getId());
                }

                @Override
                public void onVideoLoaded(int i) {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoLoaded,videoDuration=" + i);
                }

                @Override
                public void onVideoLoading() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoLoading,id=" + param.getId());
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoPause,id=" + param.getId());
                    if (nativeAd.getMediaListener() != null)
                        nativeAd.getMediaListener().onVideoAdPaused();
                }

                @Override
                public void onVideoReady() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoReady,id=" + param.getId());
                    if (nativeAd.getMediaListener() != null)
                        nativeAd.getMediaListener().onVideoLoad();
                }

                @Override
                public void onVideoResume() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoResume,id=" + param.getId());
                }

                @Override
                public void onVideoStart() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoStart,id=" + param.getId());
                    if (nativeAd.getMediaListener() != null)
                        nativeAd.getMediaListener().onVideoAdStartPlay();
                }

                @Override
                public void onVideoStop() {
                    Log.d(TAG_Native, "GDTNativeRendererAgent onVideoStop,id=" + param.getId());
                }

            });
            // Playback starts as soon as the media view is bound, which undoes the pause applied
            // at load time.
            ad.startVideo();
        }
    }


    /**
     * 更新下载状态
     */
    private void updateDownloadState(NativeUnifiedADData ad, NativeAdData nativeAd) {
        // Each app status code maps to a download listener call as the case comments describe;
        // nothing happens when nativeAd or its download listener is null.
        if (ad == null) {
            return;
        }
        switch (ad.getAppStatus()) {
            case 0:
                break;
            case 1: // 启动应用
                if (nativeAd != null && nativeAd.getDownloadListener() != null) {
                    nativeAd.getDownloadListener().appInstalled();
                }
                break;
            case 4: // 下载中，显示进度
                if (nativeAd != null && nativeAd.getDownloadListener() != null) {
                    nativeAd.getDownloadListener().downloadActive(ad.getProgress());
                }
                break;
            case 8: // 下载完成
                if (nativeAd != null && nativeAd.getDownloadListener() != null) {
                    nativeAd.getDownloadListener().downloadFinished();
                }
            case 16:
                break;
            default:
                break;
        }
    }


    /**
     * 获取包含可点击子view的集合注册广告
     * 去除关闭按钮
     *
     * @param views     注册广点通可点击的子view
     * @param niceAdRef 广告view
     */
    private void collectClickViews(List<View> views, ViewGroup niceAdRef) {
        // Collects leaf views for click registration, depth first. A ViewGroup that has children
        // is searched rather than added, while empty groups and plain views are added unless their
        // id is img_close, which is looked up by name in the app package.
        int id = SDKManager.getInstance().getApplication().getResources().getIdentifier("img_close", "id", SDKManager.getInstance().getApplication().getPackageName());
        /*遍历容器所有子view的id,如果该view还是容器则递归*/
        for (int i = 0; i < niceAdRef.getChildCount(); i++) {
            if (niceAdRef.getChildAt(i) instanceof ViewGroup) {
                ViewGroup template = (ViewGroup) niceAdRef.getChildAt(i);
                if (template.getChildCount() > 0) {
                    collectClickViews(views, template);
                } else {
                    if (niceAdRef.getChildAt(i).getId() != id)
                        views.add(template);
                }
            } else {
                if (niceAdRef.getChildAt(i).getId() != id)
                    views.add(niceAdRef.getChildAt(i));
            }
        }
    }

    public void updateAdSize(Activity activity) {
        // adWidth is 90% of the shorter display side so the plaque fits in either orientation; a
        // 1920 by 1080 display gives 1080 * 9 / 10 = 972.
        Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        int width = size.getWidth();
        int height = size.getHeight();
        if (width > height) {
            //横屏
            adWidth = height * 9 / 10;
        } else {
            adWidth = size.getWidth() * 9 / 10;
        }
    }


    public void closeBanner(ADParam param) {
        // Clearing bannerOpen makes any BannerLoadListener result still in flight drop its ad, and
        // the next openBanner sets the flag again. One flag is shared by all banners rather than
        // kept per param.
        param.setStatusClosed();
        if (bannerContainers.get(param.getId()) != null) {
            UIConmentUtil.removeView(bannerContainers.get(param.getId()));
        }
        bannerContainers.remove(param.getId());
        bannerOpen = false;
    }

    public void openBanner(final ADParam param, final ADContainer adContainer) {
        // The flag is set before the request, so the result is shown unless closeBanner runs in
        // between.
        bannerOpen = true;
        Log.i(TAG_Native, "GDTNativeRendererAgent open banner");
        if (adContainer == null || adContainer.getActivity() == null) {
            param.openFail("", "ADContainer is null");
            return;
        }
        NativeUnifiedAD mAdManager = new NativeUnifiedAD(adContainer.getActivity(), param.getCode(), new BannerLoadListener(this, param, adContainer));
        // Requests one ad, and the result goes to a BannerLoadListener built from this agent, the
        // param and the container.
        mAdManager.loadData(1);
    }

    public void noop(ADParam param) {
    }

    public void openPlaque(final ADParam param, final ADContainer adContainer) {
        if (adContainer == null || adContainer.getActivity() == null) {
            param.openFail("", "adContainer is null");
            return;
        }
        // Recomputes adWidth from the current display before the plaque is sized.
        updateAdSize(adContainer.getActivity());
        NativeAdData nativeAdData = nativeDataMap.get(param.getId());
        // The entry is removed whether or not it exists, so a stored ad can be opened here only
        // once.
        nativeDataMap.remove(param.getId());
        if (nativeAdData != null) {
            // The height is 54 dp plus adWidth scaled by the SDK picture's aspect ratio. For
            // example, width 972 with a 1280 by 720 picture gives 546, plus 149 px at density
            // 2.75, for 695 px. Without SDK data the plaque is square.
            int height = adWidth;
            if (nativeAdData.getData() != null) {
                //根据广点通给的数据计算比例
                NativeUnifiedADData unifiedAd = (NativeUnifiedADData) nativeAdData.getData();
                height = dpToPx(54) + (int) ((float) adWidth * unifiedAd.getPictureHeight() / unifiedAd.getPictureWidth());
                Log.i(TAG_Native, "GDTNativeRendererAgent unifiedHeight=" + unifiedAd.getPictureHeight() + ",unifiedWidth=" + unifiedAd.getPictureWidth()
                        + "dp54=" + dpToPx(54) + ",width=" + adWidth + ",height=" + height);

            }
            NativePlaqueView adView = new NativePlaqueView(adContainer.getActivity());
            adView.renderView(nativeAdData, adWidth, height);
            adView.setClickCloseListener(new NativePlaqueView.CloseClickListener() {
                @Override
                public void closeClicked() {
                    param.openSuccess();
                    param.setStatusClosed();
                }
            });
            // The plaque itself and its leaf views other than the close button are registered as
            // click areas.
            List<View> views = new ArrayList<View>();
            views.add(adView);
            collectClickViews(views, adView);
            nativeAdData.registerView(adView, views, (FrameLayout.LayoutParams) adView.getLayoutParams());
        } else {
            param.openFail("", "Plaque data is null");
        }
    }

    public void closeMsg(ADParam param) {
        UIConmentUtil.removeView(msgViews.get(param.getId()));
        msgViews.remove(param.getId());
        param.setStatusClosed();
    }

    public void openMsg(final ADParam param, final ADContainer adContainer) {
        NativeAdData nativeAdData = nativeDataMap.get(param.getId());
        if (nativeAdData != null) {
            // The entry is taken out of nativeDataMap so it opens once. The view goes into
            // msgViews before rendering so that closeMsg, which the close button also calls, can
            // remove it.
            nativeDataMap.remove(param.getId());
            NativeMsgView adView = new NativeMsgView(SDKManager.getInstance().getApplication());
            msgViews.put(param.getId(), adView);
            adView.renderView(nativeAdData, param);
            adView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
                @Override
                public void closeClicked() {
                    closeMsg(param);
                }
            });
            List<View> views = new ArrayList<View>();
            views.add(adView);
            nativeAdData.registerView(adView, views, adView.getLayoutParams());
            // The view is added to the host container and reported as opened only after
            // registration.
            adContainer.addADView(adView, "msg");
            param.openSuccess();

        } else {
            param.openFail("", "NativeAdData is null");
        }
    }

    public void closeSplash(ADParam param) {
        param.setStatusClosed();
        // Dismisses the shared renderer that openSplash showed the ad through.
        NativeSplashRenderer.getInstance().dismiss();
    }

    public void openSplash(final ADParam param, final ADContainer adContainer) {
        if (adContainer == null || adContainer.getActivity() == null) {
            Log.i(TAG_Native, "GDTNativeRendererAgent Splash open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }
        // Unlike openPlaque and openMsg, this leaves the entry in nativeDataMap.
        final NativeAdData nativeBean = nativeDataMap.get(param.getId());
        if (nativeBean != null) {
            Log.i(TAG_Native, "GDTNativeRendererAgent open splash,id:" + param.getId());
            // The splash uses the first stored image. That is the cover URL picked at load time
            // for video and single-image ads, or the first group image for type 3.
            String url = nativeBean.getImageList().get(0);
            if (url == null) {
                url = nativeBean.getImageList().get(0);
            }
            PictureLoader pictureLoader = new PictureLoader();
            pictureLoader.getPictureBitmap(SDKManager.getInstance().getApplication(), url, new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String url_In, Bitmap bitmap) {
                    // The ad is handed to NativeSplashRenderer only after its bitmap has loaded; a
                    // failed load reports openFail instead.
                    NativeSplashRenderer.getInstance().showNativeAd(adContainer, (NativeUnifiedADData) nativeBean.getData(), param, bitmap);
                }

                @Override
                public void onLoadFail(String url, String msg) {
                    param.openFail("", "Picture load failed:" + msg);
                }

            });

        } else {
            param.openFail("", "nativeBean is null");
        }
    }


    public void loadNative(final ADParam param) {
        Log.i(TAG_Native, "GDTNativeRendererAgent 广告code = " + param.getCode());
        // Uses the application context, and results go to NativeLoadListener, which stores them in
        // nativeDataMap.
        NativeUnifiedAD nativeDataAd = new NativeUnifiedAD(SDKManager.getInstance().getApplication(), param.getCode(),
                new NativeLoadListener(this, param));
        // Video ads are limited to durations from 5 to 60, and one ad is requested.
        nativeDataAd.setMinVideoDuration(5);
        nativeDataAd.setMaxVideoDuration(60);
        nativeDataAd.loadData(1);
    }

    public void markLoadSuccess(ADParam param) {
        param.setStatusLoadSuccess();
    }


    /**
     * 向图片添加透明度
     *
     * @param bitmap 需要添加透明度的图片
     * @param alpha  图片的不透明度0~100，数字越大越不透明
     * @return 新生成的图片
     */
    public static Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        // Every pixel keeps its RGB, but its alpha is replaced, not scaled, by 255 * alpha / 100
        // in integer math, so alpha 50 gives 127. The input bitmap is only read, and a new
        // ARGB_8888 bitmap is returned.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int alphaVal = 255 * alpha / 100;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i] & (0x00ffffff);
            color |= alphaVal << 24;
            pixels[i] = color;

        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
