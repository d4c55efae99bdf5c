/*
 * Logout confirmation handler: resets the session, starts LogoutDialogRunnable on a separate
 * thread, then finishes BullesActivity and dismisses the dialog.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;

class LogoutDialogListener implements DialogInterface.OnClickListener
{
	final BullesActivity bullesActivity; // TODO Can this be replaced by a local private final variable?
	private final Activity activity;
	private final ServerClient webService;

	LogoutDialogListener(BullesActivity bullesActivity, Activity activity, ServerClient webService)
	{
		this.bullesActivity = bullesActivity;
		this.activity = activity;
		this.webService = webService;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ImageUtils.resetSession(activity);
		// The thread is started and never joined, so the activity finishes without waiting for the
		// runnable to complete.
		Thread t = new Thread(new LogoutDialogRunnable(this, webService, activity));
		t.start();
		bullesActivity.finish();
		dialog.dismiss();
	}
}
