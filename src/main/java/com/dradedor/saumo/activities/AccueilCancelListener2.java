package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class AccueilCancelListener2 implements DialogInterface.OnClickListener
{
	final AccueilActivity accueilActivity;

	AccueilCancelListener2(AccueilActivity accueilActivity)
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
