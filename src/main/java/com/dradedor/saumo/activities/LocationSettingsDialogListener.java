/*
 * Dialog handler that opens the system location source settings screen from ConnectSaumoActivity,
 * then cancels the dialog it was clicked in.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
	final ConnectSaumoActivity connectSaumoActivity;

	LocationSettingsDialogListener(ConnectSaumoActivity connectSaumoActivity) {
		this.connectSaumoActivity = connectSaumoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
		connectSaumoActivity.startActivity(gpsOptionsIntent);
		dialog.cancel();
	}
}
