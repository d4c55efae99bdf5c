/*
 * Click listener for a dialog button: any press dismisses the dialog and has no other effect.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final BullesActivity activity;

	DismissDialogListener(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
