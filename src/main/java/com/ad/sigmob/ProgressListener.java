/*
 * Follows a download that was already running when its cell was bound, posting each update to the
 * cell's progress bar so it runs on the UI thread. A value of exactly 100 counts as completion and
 * posts OnFinishRunnable instead of a bar update.
 */
package com.ad.sigmob;

import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.AdManager;

class ProgressListener implements AdManager.ProgressCallback {
    final MiniVideoAdapter adapter;
    final MiniVideoAdapter.ViewHolder holder;
    final int position;

    final AdData adData;

    ProgressListener(MiniVideoAdapter adapter, MiniVideoAdapter.ViewHolder holder, int position, AdData adData) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.adData = adData;
    }

    @Override
    public void onProgress(int progress) {
        if (progress == 100) {
            this.holder.progressBar.post(new OnFinishRunnable(this));
        } else {
            this.holder.progressBar.post(new UpdateProgressRunnable(this, progress));
        }
    }
}
