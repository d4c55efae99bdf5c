/*
 * Cancels the dialog whose button was pressed and does nothing else: AccueilActivity keeps running
 * as it was.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener
{
	final AccueilActivity accueilActivity;

	ExitCancelListener(AccueilActivity accueilActivity)
	{
		this.accueilActivity = accueilActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// cancel() fires any OnCancelListener, then dismisses the dialog.
		dialog.cancel();
	}
}
