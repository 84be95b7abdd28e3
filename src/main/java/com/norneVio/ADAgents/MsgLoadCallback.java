package com.norneVio.ADAgents;

import android.util.Log;

import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;

import java.util.List;

/**
 * Turns the first ad of a message load into NativeAdData and forwards video, download, click and
 * show events to the param.
 */
class MsgLoadCallback implements com.qapp.appunion.sdk.newapi.e.k {
    final ADParam param;

    MsgLoadCallback(NewAgent newAgent, ADParam param) {
        this.param = param;
    }

    @Override
    public void b(List<com.qapp.appunion.sdk.newapi.f> data) {
        // onDataLoaded is called even when the list is empty or its first item is null. In that
        // case no native data is set and no failure is reported.
        param.onDataLoaded();
        if (data.size() > 0 && data.get(0) != null) {

            Log.i("VigameNewAgent", "Msg data load success");

            final com.qapp.appunion.sdk.newapi.f adinfo = data.get(0);
            final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            nativeAdData.setData(adinfo);
            nativeAdData.setIconBitmapUrl(adinfo.S());
            nativeAdData.setAdLogo(adinfo.U());
            nativeAdData.setTittle(adinfo.X());
            nativeAdData.setDesc(adinfo.R());
            nativeAdData.setButtonText(adinfo.Q());
            // Starts as single-image rendering and switches to video only when a media view
            // exists.
            nativeAdData.setRenderType("SignleImg");


            if (adinfo.V() != null) {
                Log.i("VigameNewAgent", "Msg type is video");
                nativeAdData.setRenderType("video");
                adinfo.r0(new com.qapp.appunion.sdk.newapi.e.m() {
                    @Override
                    public void c() {
                        Log.i("VigameNewAgent", "Msg video onVideoLoaded");
                        // Every forward checks for a media listener, because the consumer may not
                        // have set one yet.
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoLoad();
                    }

                    @Override
                    public void a(String msg) {
                        Log.i("VigameNewAgent", "Msg video onVideoLoadFailed:" + msg);
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoError(0, msg);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        Log.i("VigameNewAgent", "Msg video onVideoPlayStart");
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoAdStartPlay();
                    }

                    @Override
                    public void b() {
                        Log.i("VigameNewAgent", "Msg video onVideoPlayFinish");
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoAdComplete();
                    }

                    @Override
                    public void onVideoPause() {
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoAdPaused();
                    }

                    @Override
                    public void d(String s) {
                        Log.i("VigameNewAgent", "Msg video onVideoPlayError:" + s);
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoError(0, s);
                    }


                });
                nativeAdData.setMediaView(adinfo.V());
            }
            // The image list is set for video ads too.
            nativeAdData.setImageList(adinfo.T());
            adinfo.p0(new com.qapp.appunion.sdk.newapi.e.h() {
                @Override
                public void c(String s) {
                    Log.i("VigameNewAgent", "Msg video onDownloadStart");
                }

                @Override
                public void b(int i2, String s) {
                    if (nativeAdData.getDownloadListener() != null)
                        nativeAdData.getDownloadListener().downloadActive(i2);
                }

                @Override
                public void a(String s) {
                    Log.i("VigameNewAgent", "Msg video onDownloadFinish");
                    if (nativeAdData.getDownloadListener() != null)
                        nativeAdData.getDownloadListener().downloadFinished();
                }

                @Override
                public void d(String s, String s1) {
                    Log.i("VigameNewAgent", "Msg video onDownloadFailed:" + s);
                    if (nativeAdData.getDownloadListener() != null)
                        nativeAdData.getDownloadListener().downloadFailed(0, s);
                }

                @Override
                public void onInstalled(String s, String s1) {

                }
            });
            // Click and show events are bound only when the consumer registers its view group.
            nativeAdData.setRegisterListener(new NativeRegisterCallback(this, adinfo));

            param.setNativeDataLoadSuccess(nativeAdData);

            Log.i("VigameNewAgent", "Msg load success");
        }
    }

    @Override
    public void a(String errorMsg) {
        // A failed load is only logged; the param status is not changed.
        Log.e("VigameNewAgent", "Msg load failed,errorMsg=" + errorMsg);
    }
}
