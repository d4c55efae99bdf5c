/*
 * Dialog button listener that closes the dialog whichever button was pressed, with no other
 * effect.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {
    final BullesActivity activity;

    DismissAlertListener(BullesActivity bullesActivity) {
        this.activity = bullesActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
