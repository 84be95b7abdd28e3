/*
 * Posted by DownloadCallback.onSuccess. On the UI thread it hides the bar, shows the button and
 * frees the row's pendingDownloads key. It labels the button Open if the downloaded APK's package
 * is installed, or Install if the file exists but the package is not. When no file is found, the
 * label is left unchanged.
 */
package com.ad.sigmob;

import android.text.TextUtils;
import android.view.View;

import com.qapp.appunion.sdk.FileUtils;

import java.io.File;

class RefreshInstallStateOnReadyRunnable implements Runnable {
    final DownloadCallback callback;

    RefreshInstallStateOnReadyRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.bar.setVisibility(View.GONE);
        this.callback.view.setVisibility(View.VISIBLE);
        this.callback.adapter.pendingDownloads.remove(String.valueOf(this.callback.position));
        File file = FileUtils.getDownloadFile(this.callback.adapter.context, this.callback.adData.getDownloadUrl());
        if (file != null && file.exists()) {
            String packageName = FileUtils.getApkPackageName(this.callback.adapter.context, file);
            if (!TextUtils.isEmpty(packageName) && FileUtils.isAppInstalled(this.callback.adapter.context, packageName)) {
                this.callback.view.setText("打开");
            } else {
                this.callback.view.setText("安装");
            }
        }
    }
}
