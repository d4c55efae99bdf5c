/*
 * Positive-button handler of the resend-mail dialog: runs SendVerificationMailTask on a new thread
 * for the stored email, then cancels the dialog.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradedor.saumo.network.ServerClient;

class ResendMailClickListener implements DialogInterface.OnClickListener
{
	final ResendMailDialogRunnable resendMailTask;
	private final String email;
	private final ServerClient webService;
	private final Activity activity;

	ResendMailClickListener(ResendMailDialogRunnable resendMailTask, String email, ServerClient webService, Activity activity)
	{
		this.resendMailTask = resendMailTask;
		this.email = email;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The thread is not joined, so the dialog closes at once whatever the task's outcome.
		Thread checkUpdate = new Thread(new SendVerificationMailTask(this, email, webService, activity));
		checkUpdate.start();
		dialog.cancel();
	}
}
