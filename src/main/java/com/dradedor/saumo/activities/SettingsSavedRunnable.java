/*
 * Posted by SaveSettingsRunnable after a 200 server-response; it hides the activity's waiting
 * screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class SettingsSavedRunnable implements Runnable {
	final SaveSettingsRunnable saveTask;

	SettingsSavedRunnable(SaveSettingsRunnable saveTask) {
		this.saveTask = saveTask;
	}

	@Override
	public void run() {
		saveTask.activity.waitingScreen.setVisibility(View.GONE);
	}
}
