/*
 * Dialog confirm handler that asks the InscriptionActivity to launch its camera and then cancels
 * the dialog, in that order.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class InscriptionDialogOkListener implements DialogInterface.OnClickListener {
	final InscriptionActivity inscriptionActivity;

	InscriptionDialogOkListener(InscriptionActivity inscriptionActivity) {
		this.inscriptionActivity = inscriptionActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		inscriptionActivity.launchCamera();
		dialog.cancel();
	}
}
