/*
 * Posted by DownloadCallback.onFinish, it takes the same steps as the success path: the bar is
 * hidden, the button shown and the row's pending key removed. The label becomes Open when the
 * APK's package is installed, or Install when only the file exists. A missing file leaves the
 * label as it was.
 */
package com.ad.sigmob;

import android.text.TextUtils;
import android.view.View;

import com.qapp.appunion.sdk.FileUtils;

import java.io.File;

class RefreshInstallStateRunnable implements Runnable {
    final DownloadCallback callback;

    RefreshInstallStateRunnable(DownloadCallback callback) {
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
