/*
 * Sets the bar of a cell followed by ProgressListener to a value below 100 on the UI thread; a
 * value of 100 goes to OnFinishRunnable instead.
 */
package com.ad.sigmob;

class UpdateProgressRunnable implements Runnable {
    final ProgressListener progressListener;
    final int progress;

    UpdateProgressRunnable(ProgressListener listener, int progress) {
        this.progressListener = listener;
        this.progress = progress;
    }

    public void run() {
        this.progressListener.holder.progressBar.setProgress(this.progress);
    }
}
