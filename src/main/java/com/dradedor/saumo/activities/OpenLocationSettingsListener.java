/*
 * Click handler for a dialog button: it opens the system location settings screen from the given
 * AccueilActivity, then cancels the dialog it belongs to.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * ***************************************
 * **               Localisation          **
 * ***************************************
 */
class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
    final AccueilActivity activity;

    OpenLocationSettingsListener(AccueilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
        // The dialog is cancelled only after the settings activity has been started.
        dialog.cancel();
    }
}
