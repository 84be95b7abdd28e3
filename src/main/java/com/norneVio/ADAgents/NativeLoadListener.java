/*
 * Turns the first ad of a native load into a NativeAdData. It copies the title, description and
 * button text, sets a logo, picks icon and cover URLs, and sorts the ad by pattern type into
 * group-image, video or single-image rendering. An accepted ad is stored in the agent's
 * nativeDataMap under the param's id, where the agent's open methods later take it, and is then
 * reported through setNativeDataLoadSuccess. Any failed check calls setStatusLoadFail and returns
 * before that report. It also attaches a RegisterAdListener for binding and a close hook that
 * destroys the SDK ad object.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.NativeRendererAgent.TAG_Native;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.utils.BitmapUtils;
import com.vimedia.core.kinetic.api.CoreManager;
import com.vimedia.core.kinetic.common.param.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通 ad load加载后，第1步：一些自带的参数和预加载
 */
class NativeLoadListener implements NativeADUnifiedListener {
    final NativeRendererAgent agent;
    final ADParam param;

    NativeLoadListener(NativeRendererAgent agent, ADParam param) {
        this.agent = agent;
        this.param = param;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        Log.d(TAG_Native, "GDTNativeRendererAgent NativeUnified onADLoaded");
        if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
            Log.i(TAG_Native, "GDTNativeRendererAgent Data is null,load failed");
            param.setStatusLoadFail("", "Data is null,load failed");
            return;
        }
        final NativeUnifiedADData unifiedAd = ads.get(0);
        final NativeAdData adData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
        adData.setData(unifiedAd);
        adData.setTittle(unifiedAd.getTitle());
        adData.setDesc(unifiedAd.getDesc());
        // App ads get a download label and all other ads get a browse label.
        adData.setButtonText(unifiedAd.isAppAd() ? "点击下载" : "点击浏览");
        //设置广告logo

        Bitmap icon = null;
        Resources res = CoreManager.getInstance().getContext().getResources();
        icon = BitmapUtils.getBitmapFromResource(res, res.getIdentifier("gdt_white", "drawable", Utils.get_package_name()));
        // applyAlpha rebuilds the logo with each pixel's alpha replaced, using an opacity of 1 on
        // its 0 to 100 scale.
        icon = NativeRendererAgent.applyAlpha(icon, 1);
        adData.setAdLogo(icon);
        // The icon URL falls back from the icon to the main image, then to the first entry of the
        // image list; if none of these exists, no icon URL is set.
        String iconUrl = unifiedAd.getIconUrl();
        if (iconUrl == null) {
            iconUrl = unifiedAd.getImgUrl();
        }
        if (iconUrl == null) {
            if (unifiedAd.getImgList() != null && unifiedAd.getImgList().size() > 0) {
                iconUrl = unifiedAd.getImgList().get(0);
            }
        }
        if (iconUrl != null) {//将图标转换成bitmap加载出来
            adData.setIconBitmapUrl(iconUrl);
        }
        int adType = unifiedAd.getAdPatternType();
        String coverUrl = unifiedAd.getImgUrl();
        //封面图片的url,优先用imgUrl，其次用图片列表第一张
        if (coverUrl == null) {
            if (unifiedAd.getImgList() != null && unifiedAd.getImgList().size() > 0) {
                coverUrl = unifiedAd.getImgList().get(0);
            }
        }
        //封面图片bitmap
        if (coverUrl != null) {
            // A picRatio still at its initial 1 means no cover has been measured yet, so the cover
            // is fetched for CoverBitmapListener to measure; once a measurement succeeds, later
            // loads skip this fetch.
            if (agent.picRatio == 1) {
                //第一次会先请求一遍
                PictureLoader pl = new PictureLoader();
                pl.getPictureBitmap(SDKManager.getInstance().getApplication(), coverUrl, new CoverBitmapListener(this));
            }
        }
        // Type 1 logs both this message and the next one, and types 1 and 4 both end up rendered
        // as a single image.
        if (adType == 1) {
            Log.i(TAG_Native, "GDTNativeRendererAgent Type is NATIVE_2IMAGE_2TEXT");
        }
        if (adType == 1 || adType == 4) {
            Log.i(TAG_Native, "GDTNativeRendererAgent Type is NATIVE_1IMAGE_2TEXT");
        } else if (adType == 2) {
            Log.i(TAG_Native, "GDTNativeRendererAgent Type is NATIVE_VIDEO");
        } else if (adType == 3) {
            Log.i(TAG_Native, "GDTNativeRendererAgent Type is NATIVE_3IMAGE");
        } else {
            Log.i(TAG_Native, "GDTNativeRendererAgent Unknown type,load failed");
            param.setStatusLoadFail("", "Unknown type,load failed");
            return;
        }
        // Each accepted type stores its data in nativeDataMap before the listeners below are
        // attached, and every failure path returns before storing anything.
        if (adType == 3) {
            List<String> imgs = unifiedAd.getImgList();
            if (imgs != null && imgs.size() > 0) {
                adData.setImageList(imgs);
                adData.setRenderType("GroupImgs");
                agent.nativeDataMap.put(param.getId(), adData);
            } else {
                param.setStatusLoadFail("", "img list is null");
                return;
            }
        } else if (adType == 2) {
            if (coverUrl != null) {
                List<String> imgs = new ArrayList<>();
                imgs.add(coverUrl);
                adData.setImageList(imgs);
                adData.setRenderType("video");
                agent.nativeDataMap.put(param.getId(), adData);
                // The video is paused here; bindAdView starts it once the ad is bound to a view.
                unifiedAd.pauseVideo();
                // The MediaView must be child 0 of this container, because bindAdView casts the
                // first child of getMediaView() to MediaView when it binds a video.
                NativeAdContainer fl = new NativeAdContainer(SDKManager.getInstance().getApplication());
                // 这里添加一个MediaView
                MediaView mediaView = new MediaView(SDKManager.getInstance().getApplication());
                FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fl.addView(mediaView, mediaLayoutParams);
                adData.setMediaView(fl);
                // Preloading only logs its outcome through VideoCacheListener, and the load
                // success below is reported without waiting for the cache.
                unifiedAd.preloadVideo(new VideoCacheListener(this));
            } else {
                param.setStatusLoadFail("", "img url is null");
                return;
            }
        } else {
            if (coverUrl == null) {
                param.setStatusLoadFail("", "img url is null");
                return;
            }
            List<String> imgs = new ArrayList<>();
            imgs.add(coverUrl);
            adData.setImageList(imgs);
            adData.setRenderType("SignleImg");
            agent.nativeDataMap.put(param.getId(), adData);
        }

        adData.setRegisterListener(new RegisterAdListener(this, unifiedAd, adData));
        // When the host closes the native data, the SDK ad object is destroyed.
        param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
            @Override
            public void nativeClose() {
                if (unifiedAd != null) {
                    unifiedAd.destroy();
                    Log.i(TAG_Native, "nativeUnifiedADData  destroy");
                }
            }
        });

        param.setNativeDataLoadSuccess(adData);
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG_Native, "GDTNativeRendererAgent Renderer no ad,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
        // Unlike the failures above, which pass an empty code, this passes on the SDK's numeric
        // error code as a string.
        param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
    }
}
