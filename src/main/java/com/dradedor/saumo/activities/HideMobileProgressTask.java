/*
 * UI-thread runnable posted by ChangeMobileTask as soon as the call returns, hiding the
 * NewNumActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideMobileProgressTask implements Runnable {
	final ChangeMobileTask task;

	HideMobileProgressTask(ChangeMobileTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.newNumActivity.waitingScreen.setVisibility(View.GONE);
	}
}
