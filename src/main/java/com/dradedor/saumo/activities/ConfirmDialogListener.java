/*
 * Confirm-button handler: it asks the profile screen to take a picture first, and only then
 * cancels the dialog.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ProfilActivity profilActivity;

    ConfirmDialogListener(ProfilActivity profilActivity) {
        this.profilActivity = profilActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        profilActivity.takePicture();
        dialog.cancel();
    }
}
