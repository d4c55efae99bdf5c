/*
 * Dialog button handler that cancels the dialog whose button was clicked, whatever the button id.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;

class BullesCancelListener implements DialogInterface.OnClickListener
{
	final BullesActivity bullesActivity;

	BullesCancelListener(BullesActivity bullesActivity)
	{
		this.bullesActivity = bullesActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
