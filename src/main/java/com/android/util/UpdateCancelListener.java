/*
 * Handles the no button of AppUpdater's update dialog by cancelling the dialog, so no download
 * starts.
 */
package com.android.util;

import android.content.DialogInterface;

class UpdateCancelListener implements
        DialogInterface.OnClickListener {

    private final AppUpdater owner;

    UpdateCancelListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
