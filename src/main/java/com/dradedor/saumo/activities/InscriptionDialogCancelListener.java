/*
 * Dialog button handler that only cancels the dialog and leaves the held InscriptionActivity
 * unchanged, unlike InscriptionDialogOkListener, which launches the camera first.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class InscriptionDialogCancelListener implements DialogInterface.OnClickListener {
	final InscriptionActivity inscriptionActivity;

	InscriptionDialogCancelListener(InscriptionActivity inscriptionActivity) {
		this.inscriptionActivity = inscriptionActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
