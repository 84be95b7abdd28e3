/*
 * Runs on the UI thread when a download followed by a ProgressListener reports 100. It puts the
 * button back in place of the bar, clears the row's pending key so a new click can start a
 * download, and sets Open or Install from the downloaded file and the installed packages. If no
 * file is found, the button keeps its previous text.
 */
package com.ad.sigmob;

import android.text.TextUtils;
import android.view.View;

import com.qapp.appunion.sdk.FileUtils;

import java.io.File;

class OnFinishRunnable implements Runnable {
    final ProgressListener progressListener;

    OnFinishRunnable(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void run() {
        this.progressListener.holder.progressBar.setVisibility(View.GONE);
        this.progressListener.holder.button.setVisibility(View.VISIBLE);
        this.progressListener.adapter.pendingDownloads.remove(String.valueOf(this.progressListener.position));
        File file = FileUtils.getDownloadFile(this.progressListener.adapter.context, this.progressListener.adData.getDownloadUrl());
        if (file != null && file.exists()) {
            String packageName = FileUtils.getApkPackageName(this.progressListener.adapter.context, file);
            if (!TextUtils.isEmpty(packageName) && FileUtils.isAppInstalled(this.progressListener.adapter.context, packageName)) {
                this.progressListener.holder.button.setText("打开");
            } else {
                this.progressListener.holder.button.setText("安装");
            }
        }
    }
}
