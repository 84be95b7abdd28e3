/*
 * Turns the result of a native ad request into the framework's native data for one ADParam. On
 * load it takes the first AdData and copies its icon, logo, title, description, button text and
 * images into a NativeAdData. It relays the ad's video and download events to the listeners that
 * NativeAdData holds when each event fires. It also attaches a NativeRegisterCallback, so clicks
 * and shows on the registered view later reach the same param. A failed or empty result marks the
 * param's load as failed.
 */
package com.norneVio.ADAgents;

import android.util.Log;

import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;

import java.util.List;

/**
 * Created once per message request in loadMessage. The param is final and package-visible because
 * NativeClickCallback reads it through NativeRegisterCallback.
 */
class MsgLoadCallback implements NativeApi.LoadListener {
    final ADParam param;

    MsgLoadCallback(NewAgent newAgent, ADParam param) {
        this.param = param;
    }

    @Override
    public void onLoaded(List<AdData> data) {
        // onDataLoaded is called even when the list is empty or its first item is null. In that
        // case no native data is set and the load fails.
        param.onDataLoaded();
        // Only data.get(0) is used; any further entries in the list are ignored.
        if (data.size() > 0 && data.get(0) != null) {

            Log.i("VigameNewAgent", "Msg data load success");

            final AdData adinfo = data.get(0);
            // Built with the application context rather than an activity, and tied to this
            // request's param.
            final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            nativeAdData.setData(adinfo);
            nativeAdData.setIconBitmapUrl(adinfo.getIconUrl());
            nativeAdData.setAdLogo(adinfo.getLogo());
            nativeAdData.setTittle(adinfo.getTitle());
            nativeAdData.setDesc(adinfo.getDescription());
            nativeAdData.setButtonText(adinfo.getButtonText());
            // Default render type, kept as written; the video branch below overwrites it with
            // "video", so the last value set wins.
            nativeAdData.setRenderType("SignleImg");


            // A non-null media view is the only sign of a video ad; only then are video events
            // bridged and the view handed to nativeAdData.
            if (adinfo.getMediaView() != null) {
                Log.i("VigameNewAgent", "Msg type is video");
                nativeAdData.setRenderType("video");
                // Each video event reads getMediaListener() when it fires instead of capturing it
                // here, so a listener attached after loading still receives later events; events
                // arriving while it is null are dropped.
                adinfo.setVideoListener(new NativeApi.VideoListener() {
                    @Override
                    public void onVideoLoaded() {
                        Log.i("VigameNewAgent", "Msg video onVideoLoaded");
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoLoad();
                    }

                    @Override
                    public void onVideoLoadFailed(String msg) {
                        Log.i("VigameNewAgent", "Msg video onVideoLoadFailed:" + msg);
                        // The SDK supplies only a message, so the error code forwarded is always
                        // 0, and load failures and play errors reach the same onVideoError call.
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
                    public void onVideoPlayFinish() {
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
                    public void onVideoPlayError(String s) {
                        Log.i("VigameNewAgent", "Msg video onVideoPlayError:" + s);
                        if (nativeAdData.getMediaListener() != null)
                            nativeAdData.getMediaListener().onVideoError(0, s);
                    }


                });
                nativeAdData.setMediaView(adinfo.getMediaView());
            }
            // Image URLs are copied for video ads as well as image ads.
            nativeAdData.setImageList(adinfo.getImageUrls());
            // Download events are bridged for every ad, video or not, with the same null check on
            // the listener at event time; start and install events are only logged or ignored.
            adinfo.setDownloadListener(new NativeApi.DownloadCallback() {
                @Override
                public void onDownloadStarted(String s) {
                    Log.i("VigameNewAgent", "Msg video onDownloadStart");
                }

                @Override
                public void onDownloadProgress(int i2, String s) {
                    // The progress value goes to downloadActive unchanged; the string argument is
                    // dropped.
                    if (nativeAdData.getDownloadListener() != null)
                        nativeAdData.getDownloadListener().downloadActive(i2);
                }

                @Override
                public void onDownloadSuccess(String s) {
                    Log.i("VigameNewAgent", "Msg video onDownloadFinish");
                    if (nativeAdData.getDownloadListener() != null)
                        nativeAdData.getDownloadListener().downloadFinished();
                }

                @Override
                public void onDownloadFail(String s, String s1) {
                    Log.i("VigameNewAgent", "Msg video onDownloadFailed:" + s);
                    // Only the first string is passed on as the message, with error code 0; the
                    // second is not forwarded.
                    if (nativeAdData.getDownloadListener() != null)
                        nativeAdData.getDownloadListener().downloadFailed(0, s);
                }

                @Override
                public void onInstalled(String s, String s1) {

                }
            });
            // Keeps this loader and adinfo so that when the view is registered later, click and
            // show events can find param.
            nativeAdData.setRegisterListener(new NativeRegisterCallback(this, adinfo));

            // Reported only after every field and listener is set, so the receiver gets fully
            // configured data.
            param.setNativeDataLoadSuccess(nativeAdData);

            Log.i("VigameNewAgent", "Msg load success");
        } else {
            // The error code is empty and the message marks this as an empty result rather than an
            // SDK-reported error.
            param.setStatusLoadFail("", "Msg return empty");
        }
    }

    @Override
    public void onLoadFail(String errorMsg) {
        Log.e("VigameNewAgent", "Msg load failed,errorMsg=" + errorMsg);
        // The SDK message is passed through with an empty code; unlike onLoaded, onDataLoaded is
        // not called on this path.
        param.setStatusLoadFail("", errorMsg);
    }
}
