/*
 * UI-thread runnable posted by ChangeMobileTask when handleErrorCode rejects the code, hiding the
 * NewNumActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideMobileProgressOnFailureTask implements Runnable {
	final ChangeMobileTask task;

	HideMobileProgressOnFailureTask(ChangeMobileTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.newNumActivity.waitingScreen.setVisibility(View.GONE);
	}
}
