package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.network.AppState;

/**
 * Runs on the UI thread from the upload's 404 branch: hides the waiting screen and shows the
 * stored picture again.
 */
class NotFoundRunnable implements Runnable {
    final UploadProfileRunnable uploadRunnable;

    NotFoundRunnable(UploadProfileRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    public void run() {
        uploadRunnable.profilActivity.waitingScreen.setVisibility(View.GONE);
        uploadRunnable.profilActivity.pictureButton.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
    }
}
