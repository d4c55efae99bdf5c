package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class AccueilConfirmClickListener implements DialogInterface.OnClickListener {
    final AccueilActivity activity;

    AccueilConfirmClickListener(AccueilActivity accueilActivity) {
        this.activity = accueilActivity;
    }

    /**
     * Leaves through the default back behaviour whichever dialog button was pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.superOnBackPressed();
    }
}
