package com.dradedor.saumo.activities;

import android.view.View;

/**
 * Posted when handleErrorCode rejects the code, or the reply is not a 200 server-response. It
 * hides the waiting screen.
 */
class HideSettingsProgressRunnable implements Runnable {
	final SaveSettingsRunnable saveTask;

	HideSettingsProgressRunnable(SaveSettingsRunnable saveTask) {
		this.saveTask = saveTask;
	}

	@Override
	public void run() {
		saveTask.activity.waitingScreen.setVisibility(View.GONE);
	}
}
