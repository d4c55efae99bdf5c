/*
 * UI-thread runnable posted at the very end of SubmitInscriptionTask.run that hides the
 * InscriptionActivity waiting screen with GONE.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideInscriptionProgressFinalTask implements Runnable {
	final SubmitInscriptionTask task;

	HideInscriptionProgressFinalTask(SubmitInscriptionTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.inscriptionActivity.waitingScreen.setVisibility(View.GONE);
	}
}
