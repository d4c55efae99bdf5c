/*
 * UI-thread runnable that hides the waiting layout of the ConnectSaumoRunnable's activity, where
 * GONE also removes it from the layout.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideViewTask implements Runnable {
	final ConnectSaumoRunnable connectTask;

	HideViewTask(ConnectSaumoRunnable connectTask) {
		this.connectTask = connectTask;
	}

	@Override
	public void run() {
		connectTask.connectSaumoActivity.waitingLayout.setVisibility(View.GONE);
	}
}
