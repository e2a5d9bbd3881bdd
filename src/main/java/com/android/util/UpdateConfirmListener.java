/*
 * Handles the yes button of AppUpdater's update dialog: it starts the background download of
 * owner.downloadUrl and then shows the update progress dialog.
 */
package com.android.util;

import android.content.DialogInterface;

class UpdateConfirmListener implements
        DialogInterface.OnClickListener {

    private final AppUpdater owner;

    UpdateConfirmListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        this.owner.startDownload(this.owner.downloadUrl);
        this.owner.showUpdateProgress();
    }
}
