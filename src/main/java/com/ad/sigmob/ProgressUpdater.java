/*
 * Runnable that shows a download percentage; for example, 42 sets the bar to 42 and the text to
 * "42%".
 */
package com.ad.sigmob;

class ProgressUpdater implements Runnable {
    final DownloadListener listener;
    final int progress;
    ProgressUpdater(DownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }
    @Override
    public void run() {
        listener.dialog.progressBar.setProgress(progress);
        listener.dialog.progressText.setText(progress+"%");
    }
}
