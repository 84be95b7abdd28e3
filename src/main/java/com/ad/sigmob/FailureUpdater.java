/*
 * Runnable that shows the download-failed label "下载失败" on progressText. The bar's click handler
 * looks for this label before it retries.
 */
package com.ad.sigmob;

class FailureUpdater implements Runnable {
    final DownloadListener listener;
    FailureUpdater(DownloadListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.dialog.progressText.setText("下载失败");
    }
}
