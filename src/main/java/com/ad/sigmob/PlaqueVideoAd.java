/*
 * Loads one ad through NativeApi and accepts it only if it has a media view, then plays that view
 * in a non-cancelable dialog over CoreManager's current activity. load stores the ad in adData,
 * which show and RewardVideoAd both read, so show needs a successful load first. The close control
 * cancels the dialog before reporting onAdClose.
 */
package com.ad.sigmob;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.kinetic.api.CoreManager;

import java.util.List;

/**
 * 插屏视频广告Model类
 */
public class PlaqueVideoAd {

    private Context context;
    private String placementId;
    /**
     * Package-visible so that RewardVideoAd can attach its video listener before the dialog is
     * built.
     */
    AdData adData;
    private Dialog dialog;

    public PlaqueVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * 视频广告load方法
     */
    public void load(final PlaqueAd.AdLoadListener listener) {
        // Requests a single ad, which must have a video to show.
        NativeApi mNativeAPI = new NativeApi(this.context, this.placementId);
        mNativeAPI.loadAd(1, new NativeApi.LoadListener() {
            @Override
            public void onLoadFail(String s) {
                listener.onError(s);
            }

            @Override
            public void onLoaded(List<AdData> list) {
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    adData = list.get(0);
                    // Acceptance depends only on the media view being present, not on the ad's
                    // type.
                    if (adData.getMediaView() != null) {
                        listener.onSuccess();
                    } else {
                        listener.onError("Video is null");
                    }
                } else {
                    listener.onError("Video return empty");
                }
            }
        });
    }

    /**
     * 视频广告展示：在当前Activity上的弹窗中播放
     */
    public void show(final PlaqueAd.AdEventListener listener) {
        // Requires a successful load. The video plays in a dialog over the current activity.
        dialog = new Dialog(CoreManager.getInstance().getActivity(), R.style.APINativeDialog);
        // With cancelable false, neither the back key nor a touch outside dismisses the dialog, so
        // the close control is the only way out.
        dialog.setCancelable(false);
        View rootLayout = LayoutInflater.from(dialog.getContext()).inflate(R.layout.vigame_native_video_layout, null);
        FrameLayout mediaContainer = rootLayout.findViewById(R.id.media_container);
        // The media view leaves the dialog of an earlier show.
        UIConmentUtil.removeView(adData.getMediaView());
        // addView throws IllegalStateException while the view still has a parent, so a second show
        // would fail without the removal above.
        mediaContainer.addView(adData.getMediaView());
        //关闭按钮事件
        rootLayout.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before onAdClose runs, so the listener can show again from
                // inside its callback.
                dialog.cancel();
                listener.onAdClose();
            }
        });
        //注册交互
        PlaqueAd.registerView(adData, (ViewGroup) rootLayout, listener);
        dialog.setContentView(rootLayout);
        dialog.show();
    }
}
