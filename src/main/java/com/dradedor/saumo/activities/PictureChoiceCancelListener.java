/*
 * Closes ProfilActivity's picture dialog without opening the gallery, so no pick reaches
 * onActivityResult and the current picture stays.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that only cancels its dialog.
 */
class PictureChoiceCancelListener implements DialogInterface.OnClickListener {
    final ProfilActivity profilActivity;

    PictureChoiceCancelListener(ProfilActivity profilActivity) {
        this.profilActivity = profilActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
