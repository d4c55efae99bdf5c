/*
 * UI-thread step, posted after a 203 login answer, that builds and shows a yes/no ConfirmDialog in
 * French asking whether to resend the account confirmation mail. Yes hands the email, ServerClient
 * and activity on to ResendMailClickListener; No uses CancelDialogListener.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;

import com.dradedor.saumo.network.ServerClient;
import com.dradedor.saumo.views.ConfirmDialog;

class ResendMailDialogRunnable implements Runnable
{
	final ConnectSaumoRunnable resendMailTask;
	private final String email;
	private final ServerClient webService;
	private final Activity activity;

	ResendMailDialogRunnable(ConnectSaumoRunnable resendMailTask, String email, ServerClient webService, Activity activity)
	{
		this.resendMailTask = resendMailTask;
		this.email = email;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// The dialog is built on the login activity's context field, not on the activity passed
		// in.
		ConfirmDialog dialogBuilder = new ConfirmDialog(resendMailTask.connectSaumoActivity.context);
		dialogBuilder.setMessage("Vous devez confirmer la création de votre compte en activant le lien dans le mail que nous venons de vous envoyer. Voulez-vous en recevoir un nouveau ?");
		dialogBuilder.setPositiveButton("Oui", new ResendMailClickListener(this, email, webService, activity));
		dialogBuilder.setNegativeButton("Non", new CancelDialogListener(this));
		dialogBuilder.create().show();
	}
}
