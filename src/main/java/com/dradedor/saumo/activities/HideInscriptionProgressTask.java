/*
 * UI-thread runnable posted by SubmitInscriptionTask right after the sign-up call returns, hiding
 * the InscriptionActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideInscriptionProgressTask implements Runnable {
	final SubmitInscriptionTask task;

	HideInscriptionProgressTask(SubmitInscriptionTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.inscriptionActivity.waitingScreen.setVisibility(View.GONE);
	}
}
