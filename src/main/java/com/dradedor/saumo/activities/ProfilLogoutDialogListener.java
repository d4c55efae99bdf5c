/*
 * Logout confirmation handler for ProfilActivity. It clears the local session through ImageUtils,
 * starts LogoutSessionTask on a new thread, sets BullesActivity.closeRequested and finishes the
 * profile screen.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;

class ProfilLogoutDialogListener implements DialogInterface.OnClickListener {
	final ProfilActivity profilActivity;
	private final Activity activity;
	private final ServerClient webService;

	ProfilLogoutDialogListener(ProfilActivity profilActivity, Activity activity, ServerClient webService) {
		this.profilActivity = profilActivity;
		this.activity = activity;
		this.webService = webService;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		ImageUtils.resetSession(activity);
		// The server logout runs on its own thread, so the screen closes without waiting for the
		// call to finish.
		Thread logoutSession = new Thread(new LogoutSessionTask(this, webService, activity));
		logoutSession.start();
		BullesActivity.closeRequested = true;
		profilActivity.finish();
		dialog.dismiss();
	}
}
