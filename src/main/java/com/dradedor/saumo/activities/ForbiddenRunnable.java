package com.dradedor.saumo.activities;

import android.view.View;

/**
 * Runs on the UI thread from the upload's 403 branch and hides the waiting screen.
 */
class ForbiddenRunnable implements Runnable {
    final UploadProfileRunnable uploadRunnable;

    ForbiddenRunnable(UploadProfileRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    public void run() {
        uploadRunnable.profilActivity.waitingScreen.setVisibility(View.GONE);
    }
}
