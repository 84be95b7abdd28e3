/*
 * Relays download events for one grid row from AdManager to that row's progress bar and button.
 * Each event that changes the row posts a runnable to the bar, so view updates run on the UI
 * thread. Success and finish both lead to the Open/Install refresh, failure resets the row to
 * Download, and progress values go straight to the bar.
 */
package com.ad.sigmob;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.AdManager;
import com.vimedia.core.common.utils.LogUtil;

class DownloadCallback implements AdManager.DownloadListener {
    final MiniVideoAdapter adapter;
    final ProgressBar bar;
    final TextView view;
    final int position;
    final AdData adData;

    DownloadCallback(MiniVideoAdapter adapter, ProgressBar bar, TextView view, int position, AdData adData) {
        this.adapter = adapter;
        this.bar = bar;
        this.view = view;
        this.position = position;
        this.adData = adData;
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onSuccess(String url, AdManager.DownloadResult result) {
        this.bar.post(new RefreshInstallStateOnReadyRunnable(this));
    }

    @Override
    public void onProgress(int progress) {
        this.bar.post(new SetProgressRunnable(this, progress));
    }

    @Override
    public void onFail(String message) {
        LogUtil.i("MiniVideoDialog", "MiniVideoDialog Adapter->" + message);
        // The position key is dropped here and again in the posted runnable, so a later click on
        // this row can start a new download.
        this.adapter.pendingDownloads.remove(String.valueOf(this.position));
        this.bar.post(new ShowDownloadStateRunnable(this));
    }

    @Override
    public void onFinish(String url) {
        this.bar.post(new RefreshInstallStateRunnable(this));
    }
}
