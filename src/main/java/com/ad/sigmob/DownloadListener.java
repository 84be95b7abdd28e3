/*
 * Receives the download and install callbacks for the ad shown in a MiniVideoDialog. Each relevant
 * callback becomes an updater Runnable posted to progressText, so the label and bar change on that
 * view's thread. A callback changes the UI only when its URL equals the download URL of the
 * dialog's current nativeData; empty or other URLs and the start event leave the dialog unchanged.
 */
package com.ad.sigmob;

import android.text.TextUtils;

import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;
import com.vimedia.core.common.utils.LogUtil;

class DownloadListener implements NativeApi.DownloadCallback {
    final MiniVideoDialog dialog;
    /**
     * This is the ad the listener was built for. SuccessUpdater reads its URL, while the checks
     * here compare against dialog.nativeData.
     */
    final AdData adData;
    DownloadListener(final MiniVideoDialog dialog,AdData adData){
        this.dialog = dialog;
        this.adData = adData;
    }
    @Override
    public void onDownloadSuccess(String s) {
        if(!TextUtils.isEmpty(s) && s.equals(dialog.nativeData.getDownloadUrl())) {
            dialog.progressText.post(new SuccessUpdater(this));
        }
    }

    @Override
    public void onDownloadProgress(int i, String s) {
        if(!TextUtils.isEmpty(s) && s.equals(dialog.nativeData.getDownloadUrl())) {
            LogUtil.i("MiniVideoDialog","progress->"+i);
            dialog.progressText.post(new ProgressUpdater(this,i));
        }
    }

    @Override
    public void onDownloadStarted(String s) {

    }

    @Override
    public void onDownloadFail(String s, String apkUrl) {
        // The failure message is logged for any URL; only a matching apkUrl changes the label.
        LogUtil.i("MiniVideoDialog","errorMsg->"+s);
        if(!TextUtils.isEmpty(apkUrl) && apkUrl.equals(dialog.nativeData.getDownloadUrl())) {
            dialog.progressText.post(new FailureUpdater(this));
        }
    }

    @Override
    public void onInstalled(String s, String apkUrl) {
        if(!TextUtils.isEmpty(apkUrl) && apkUrl.equals(dialog.nativeData.getDownloadUrl())) {
            dialog.progressText.post(new InstalledUpdater(this));
        }
    }
}
