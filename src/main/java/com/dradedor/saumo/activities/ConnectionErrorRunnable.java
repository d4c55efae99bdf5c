package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.network.AppState;

/**
 * Runs on the UI thread after the upload request or its reply fails: hides the waiting screen and
 * restores the stored profile picture.
 */
class ConnectionErrorRunnable implements Runnable {
    final UploadProfileRunnable uploadRunnable;

    ConnectionErrorRunnable(UploadProfileRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    public void run() {
        uploadRunnable.profilActivity.waitingScreen.setVisibility(View.GONE);
        uploadRunnable.profilActivity.pictureButton.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
    }
}
