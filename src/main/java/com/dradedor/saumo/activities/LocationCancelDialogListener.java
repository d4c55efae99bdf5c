/*
 * Dialog button handler that only cancels the dialog and does nothing with the
 * ConnectSaumoActivity it holds.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class LocationCancelDialogListener implements DialogInterface.OnClickListener {
	final ConnectSaumoActivity connectSaumoActivity;

	LocationCancelDialogListener(ConnectSaumoActivity connectSaumoActivity) {
		this.connectSaumoActivity = connectSaumoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
