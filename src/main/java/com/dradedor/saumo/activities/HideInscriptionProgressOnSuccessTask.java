/*
 * UI-thread runnable posted by SubmitInscriptionTask when the 205 check returns false, hiding the
 * InscriptionActivity waiting screen before finishing.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideInscriptionProgressOnSuccessTask implements Runnable {
	final SubmitInscriptionTask task;

	HideInscriptionProgressOnSuccessTask(SubmitInscriptionTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.inscriptionActivity.waitingScreen.setVisibility(View.GONE);
	}
}
