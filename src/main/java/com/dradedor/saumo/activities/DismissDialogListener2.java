package com.dradedor.saumo.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that only cancels its dialog.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final ProfilActivity profilActivity;

    DismissDialogListener2(ProfilActivity profilActivity) {
        this.profilActivity = profilActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
