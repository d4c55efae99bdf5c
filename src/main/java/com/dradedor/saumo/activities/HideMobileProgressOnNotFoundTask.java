/*
 * UI-thread runnable posted by ChangeMobileTask when its 404 check returns false, hiding the
 * NewNumActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideMobileProgressOnNotFoundTask implements Runnable {
	final ChangeMobileTask task;

	HideMobileProgressOnNotFoundTask(ChangeMobileTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.newNumActivity.waitingScreen.setVisibility(View.GONE);
	}
}
