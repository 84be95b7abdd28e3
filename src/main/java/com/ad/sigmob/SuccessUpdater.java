/*
 * Runnable posted when a download succeeds. Like InstalledUpdater it fills the bar and labels it
 * open or install, but it takes apkUrl from the listener's adData, not from the dialog's
 * nativeData.
 */
package com.ad.sigmob;

import com.qapp.appunion.sdk.FileUtils;

class SuccessUpdater implements Runnable {
    final DownloadListener listener;
    SuccessUpdater(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.progressBar.setProgress(100);
        if (FileUtils.isAppInstalled(listener.dialog.getContext(), listener.dialog.apkPackageName)) {
            listener.dialog.progressText.setText("打开");
        } else {
            listener.dialog.progressText.setText("安装");
        }
        listener.dialog.apkUrl = listener.adData.getDownloadUrl();
    }
}
