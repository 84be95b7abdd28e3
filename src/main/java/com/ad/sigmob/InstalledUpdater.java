/*
 * Runnable posted after an install callback. It fills the bar and labels it open or install,
 * depending on whether apkPackageName is installed. It then copies the current download URL into
 * apkUrl, so the next tap on the bar opens or installs the app.
 */
package com.ad.sigmob;

import com.qapp.appunion.sdk.FileUtils;

class InstalledUpdater implements Runnable {
    final DownloadListener listener;
    InstalledUpdater(DownloadListener listener) {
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
        listener.dialog.apkUrl = listener.dialog.nativeData.getDownloadUrl();
    }
}
