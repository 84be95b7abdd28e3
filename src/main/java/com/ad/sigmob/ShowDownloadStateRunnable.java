/*
 * After a failed download, puts the row back in its idle state on the UI thread: the button is
 * shown reading Download, the bar is hidden and the pending key is removed.
 */
package com.ad.sigmob;

import android.view.View;

class ShowDownloadStateRunnable implements Runnable {
    final DownloadCallback callback;

    ShowDownloadStateRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.bar.setVisibility(View.GONE);
        this.callback.view.setVisibility(View.VISIBLE);
        this.callback.adapter.pendingDownloads.remove(String.valueOf(this.callback.position));
        this.callback.view.setText("下载");
    }
}
