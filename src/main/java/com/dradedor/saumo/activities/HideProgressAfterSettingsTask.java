/*
 * UI-thread runnable posted by UpdateSettingsTask on a 200 instruction or a parse failure, hiding
 * the InscriptionActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideProgressAfterSettingsTask implements Runnable {
	final UpdateSettingsTask task;

	HideProgressAfterSettingsTask(UpdateSettingsTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.inscriptionActivity.waitingScreen.setVisibility(View.GONE);
	}
}
