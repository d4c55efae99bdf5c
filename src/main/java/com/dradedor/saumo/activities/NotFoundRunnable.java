package com.dradedor.saumo.activities;

import android.view.View;

/**
 * Runs on the UI thread from the upload's 404 branch and hides the waiting screen.
 */
class NotFoundRunnable implements Runnable {
    final UploadProfileRunnable uploadRunnable;

    NotFoundRunnable(UploadProfileRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    public void run() {
        uploadRunnable.profilActivity.waitingScreen.setVisibility(View.GONE);
    }
}
