/*
 * Loads one native ad per request and hands its first campaign to the request as NativeAdData,
 * rendered as video through an MBMediaView. Each loadAd builds a fresh handler, stores it under
 * the param id and starts the load; the listener turns the SDK's load, error and click events into
 * ADParam calls. registerAd binds the campaign to the views the caller wants clickable, and the
 * param's native close hook destroys the media view. closeAd later finds the handler by the same
 * id and releases it, so a second load for an id replaces the handler that closeAd would free.
 */
package com.norneVio.ADAgents;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norneVio.adapter.MobivistaAdapter;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAgent {
    private SparseArray<MBNativeHandler> handlers = new SparseArray<>();

    public NativeAgent() {
    }

    public void loadAd(final ADParam param) {

        // Requests one ad per load, with a 720 by 480 video size and video allowed.
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", param.getCode());
        properties.put("ad_num",1);//广告条数
        properties.put("native_video_width",720);//视频宽度
        properties.put("native_video_height",480);//视频高度
        properties.put("videoSupport",true);

        final MBNativeHandler mBNativeHandler = new MBNativeHandler(properties, SDKManager.getInstance().getCurrentActivity());
        // Stored under the param id so closeAd can release it; a repeated load with the same id
        // overwrites the earlier handler in this map.
        handlers.put(param.getId(), mBNativeHandler);
        mBNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdFramesLoaded(List<Frame> list) {
            }

            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // Only the first campaign is used; a null or empty list produces no callback on
                // the param, neither success nor failure.
                if(list!=null&&list.size()>0){
                    final Campaign campaign= list.get(0);
                    NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                    nativeData.setData(campaign);
                    nativeData.setDesc(campaign.getAppDesc());
                    nativeData.setRenderType("video");
                    nativeData.setTittle(campaign.getAppName());
                    nativeData.setIconBitmapUrl(campaign.getIconUrl());
                    // The campaign's single image URL becomes a one-item image list.
                    final List<String> imageStr = new ArrayList<>();
                    imageStr.add(campaign.getImageUrl());
                    nativeData.setImageList(imageStr);
                    Log.i(MobivistaAdapter.TAG,campaign.getType() + " MVNativeAgent  onAdLoaded"+campaign.getImageUrl());
                    final MBMediaView mMediaView = new MBMediaView(SDKManager.getInstance().getApplication());
                    mMediaView.setAllowVideoRefresh(true);//允许多次播放
                    mMediaView.setAllowLoopPlay(true);
                    mMediaView.setProgressVisibility(true);//设置进度条
                    mMediaView.setNativeAd(campaign);
                    nativeData.setMediaView(mMediaView);
                    nativeData.setRegisterListener(new NativeData.RegisterListener() {
                        @Override
                        public void registerAd(ViewGroup viewGroup, List<View> views, FrameLayout.LayoutParams layoutParams) {
                            //需要点击的控件
                            Log.i(MobivistaAdapter.TAG,"MVNativeAgent registerAd");
                            // The campaign registers on the handler of its own load, even if loadAd
                            // ran again for this id; only the given views are made clickable.
                            mBNativeHandler.registerView(null, views,campaign);
                        }
                    });
                    // Destroys this load's media view when the param's native data is closed.
                    param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
                        @Override
                        public void nativeClose() {
                            if (mMediaView != null){
                                Log.i(MobivistaAdapter.TAG,"释放mbMediaView");
                                mMediaView.destory();
                            }
                        }
                    });
                    param.setNativeDataLoadSuccess(nativeData);
                }

            }

            @Override
            public void onAdLoadError(String s) {
                Log.e(MobivistaAdapter.TAG, " MVNativeAgent  onAdLoadError = " + s);
                // The SDK message is passed as both failure arguments.
                param.setStatusLoadFail(s, s);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                Log.e(MobivistaAdapter.TAG, " MVNativeAgent  onAdClick  ");
                param.onClicked();
            }

            @Override
            public void onLoggingImpression(int i) {
                Log.e(MobivistaAdapter.TAG, " MVNativeAgent  onLoggingImpression  ");

            }
        });
        mBNativeHandler.load();

    }

    public void closeAd(final ADParam param) {
        Log.i(MobivistaAdapter.TAG,"MVNativeAgent    Msg CloseMsg");
        param.setStatusClosed();
        // The status is set to closed even when no handler is stored for the id, and a released
        // handler stays in the map.
        MBNativeHandler mbNativeHandler = handlers.get(param.getId());
        if (mbNativeHandler != null){
            mbNativeHandler.release();
        }
    }
}
