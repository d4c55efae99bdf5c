/*
 * UI-thread runnable posted by SubmitInscriptionTask after a 200 instruction, showing the short
 * sign-up success toast through the activity's context.
 */
package com.dradedor.saumo.activities;

import android.widget.Toast;

import com.dradedor.saumo.R;

class ShowInscriptionOkToastTask implements Runnable {
	final SubmitInscriptionTask task;

	ShowInscriptionOkToastTask(SubmitInscriptionTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.inscriptionActivity.context,
				R.string.inscription_ok, Toast.LENGTH_SHORT).show();
	}
}
