package com.dradedor.saumo.activities;

import android.view.View;

class UploadFailedRunnable implements Runnable {
    final UploadProfileRunnable uploadRunnable;

    UploadFailedRunnable(UploadProfileRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    /**
     * Runs on the UI thread when the server answers 200 (toastIfCodeMatches returns false on a
     * match): hides the waiting screen, reloads the profile data and closes the screen, back to
     * the bubbles.
     */
    public void run() {
        //On remet le mode d'affichage normal
        uploadRunnable.profilActivity.waitingScreen.setVisibility(View.GONE);
        if (uploadRunnable.profilActivity != null) {
            uploadRunnable.profilActivity.loadProfileData();
            uploadRunnable.profilActivity.superOnBackPressed();
        }
    }
}
