package com.dradedor.saumo.activities;

import android.view.View;

class UploadFailedRunnable implements Runnable {
    final UploadProfileRunnable uploadRunnable;

    UploadFailedRunnable(UploadProfileRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    /**
     * Runs on the UI thread after the upload's 200 check fails: hides the waiting screen and
     * reloads the profile data.
     */
    public void run() {
        //On remet le mode d'affichage normal
        uploadRunnable.profilActivity.waitingScreen.setVisibility(View.GONE);
        if (uploadRunnable.profilActivity != null) {
            uploadRunnable.profilActivity.loadProfileData();
        }
    }
}
