/*
 * UI-thread runnable posted by ChangeMobileTask when its 403 check returns false, hiding the
 * NewNumActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideMobileProgressOnForbiddenTask implements Runnable {
	final ChangeMobileTask task;

	HideMobileProgressOnForbiddenTask(ChangeMobileTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.newNumActivity.waitingScreen.setVisibility(View.GONE);
	}
}
