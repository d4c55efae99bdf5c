package com.dradedor.saumo.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that only cancels its dialog.
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final ProfilActivity profilActivity;

    CancelDialogListener2(ProfilActivity profilActivity) {
        this.profilActivity = profilActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
