package com.ad.sigmob;

class ProgressUpdater implements Runnable {
    final DownloadListener listener;
    final int progress;
    ProgressUpdater(DownloadListener r, int p) {
        listener = r;
        progress = p;
    }
    @Override
    public void run() {
        // The value is shown as is. For example, 42 becomes "42%".
        listener.dialog.progressBar.setProgress(progress);
        listener.dialog.progressText.setText(progress+"%");
    }
}
