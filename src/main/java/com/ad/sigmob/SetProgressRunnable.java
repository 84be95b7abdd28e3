/*
 * Applies one progress value from DownloadCallback.onProgress to the row's bar on the UI thread.
 */
package com.ad.sigmob;

class SetProgressRunnable implements Runnable {
    final DownloadCallback callback;
    final int progress;

    SetProgressRunnable(DownloadCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    public void run() {
        this.callback.bar.setProgress(this.progress);
    }
}
