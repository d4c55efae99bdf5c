/*
 * Dialog button handler that cancels the dialog it was clicked in, holding the
 * ResendMailDialogRunnable given at construction.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final ResendMailDialogRunnable dialogTask;

	CancelDialogListener(ResendMailDialogRunnable dialogTask) {
		this.dialogTask = dialogTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
