/*
 * Handles the result of the one-ad banner request that openBanner starts. If the banner is still
 * wanted, it builds a bottom-anchored view from an inflated layout and fills in the title,
 * description and icon. It then adds the view to the ADContainer, stores it in the agent's
 * bannerContainers under the param's id, and binds it to the SDK ad. The close image leads to
 * closeBanner through BannerCloseClickListener, and later ad events go through
 * BannerEventListener.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.NativeRendererAgent.TAG_Native;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.R;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.DipUtils;

import java.util.ArrayList;
import java.util.List;

class BannerLoadListener implements NativeADUnifiedListener {
    final NativeRendererAgent agent;
    final ADParam param;
    final ADContainer adContainer;

    BannerLoadListener(NativeRendererAgent agent, ADParam param, ADContainer adContainer) {
        this.agent = agent;
        this.param = param;
        this.adContainer = adContainer;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        Log.d(TAG_Native, "GDTNativeRendererAgent Renderer Banner load success,adParamId=" + param.getId());
        // onDataLoaded is reported before the list is checked, so an empty result still counts as
        // loaded, and the method then returns without calling openSuccess or openFail.
        param.onDataLoaded();
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            return;
        }
        final NativeUnifiedADData nad = list.get(0);
        // closeBanner clears bannerOpen, so if the banner was closed while this request was in
        // flight, the ad is dropped here instead of being shown.
        if (!agent.bannerOpen) {
            return;
        }
        NativeAdContainer nativeAdContainer = (NativeAdContainer) LayoutInflater.from(SDKManager.getInstance().getApplication()).inflate(R.layout.gdt_native_rendere_banner, null, false);
        // Views are looked up by resource name at runtime in the application's package, so the
        // inflated layout is expected to hold ids named img_icon, tv_tittle, tv_desc and
        // img_close.
        final ImageView imgIcon = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("img_icon", "id", SDKManager.getInstance().getApplication().getPackageName()));
        TextView tvTitle = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("tv_tittle", "id", SDKManager.getInstance().getApplication().getPackageName()));
        tvTitle.setText(nad.getTitle() != null ? nad.getTitle() : "");
        TextView tvDesc = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("tv_desc", "id", SDKManager.getInstance().getApplication().getPackageName()));
        tvDesc.setText(nad.getDesc() != null ? nad.getDesc() : "");
        PictureLoader pl = new PictureLoader();
        String iconUrl = nad.getIconUrl();

        // When there is no icon URL, pattern types 1, 2 and 4 fall back to the main image and type
        // 3 falls back to the first image in its list; any other type gets no icon.
        if (iconUrl == null) {
            if (nad.getAdPatternType() == 1 || nad.getAdPatternType() == 2
                    || nad.getAdPatternType() == 4) {
                iconUrl = nad.getImgUrl();
            } else if (nad.getAdPatternType() == 3) {
                iconUrl = nad.getImgList().get(0);
            }
        }
        // The bitmap arrives asynchronously and is set on the icon view later; if the load fails,
        // the icon is hidden instead of being left blank.
        if (iconUrl != null) {
            pl.getPictureBitmap(SDKManager.getInstance().getApplication(), iconUrl, new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    imgIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFail(String url, String msg) {
                    imgIcon.setVisibility(View.GONE);
                }
            });
        } else {
            imgIcon.setVisibility(View.GONE);
        }
        // The banner is full width and 50 dp tall, pinned to the bottom centre of the container;
        // at a density of 3 that is 150 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        nativeAdContainer.setLayoutParams(layoutParams);
        adContainer.addADView(nativeAdContainer, "natBanner");
        param.openSuccess();
        // The view is stored under the param id after openSuccess; closeBanner looks it up here to
        // remove it.
        agent.bannerContainers.put(param.getId(), nativeAdContainer);
        // Only the container, icon, title and description are registered as ad click areas; the
        // close image is left out, so a tap on it closes the banner instead.
        List<View> views = new ArrayList<View>();
        views.add(nativeAdContainer);
        views.add(imgIcon);
        views.add(tvTitle);
        views.add(tvDesc);
        ImageView closeImg = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("img_close", "id", SDKManager.getInstance().getApplication().getPackageName()));
        closeImg.setOnClickListener(new BannerCloseClickListener(this));
        // The event listener is set after binding, so exposure and click callbacks go to
        // BannerEventListener.
        nad.bindAdToView(adContainer.getActivity(), nativeAdContainer, null, views);
        nad.setNativeAdEventListener(new BannerEventListener(this));
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG_Native, "GDTNativeRendererAgent Renderer banner no ad,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
        param.openFail("" + adError.getErrorCode(), adError.getErrorMsg());
    }

}
