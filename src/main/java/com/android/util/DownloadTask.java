/*
 * Runs AppUpdater.download on the background thread that startDownload creates; any failure is
 * logged, and the owner's shared progressDialog is cancelled and dismissed.
 */
package com.android.util;

import android.util.Log;

class DownloadTask implements Runnable {

    private final String url;

    private final AppUpdater owner;

    DownloadTask(AppUpdater owner, String url) {
        this.owner = owner;

        this.url = url;
    }

    @Override
    public void run() {
        try {
            this.owner.download(this.url);
        } catch (Exception ex) {
            Log.e("msg", ex.getMessage(), ex);
            this.owner.progressDialog.cancel();
            this.owner.progressDialog.dismiss();
        }

    }

}
