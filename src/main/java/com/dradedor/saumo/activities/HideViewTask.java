package com.dradedor.saumo.activities;

import android.view.View;

class HideViewTask implements Runnable {
	final ConnectTask connectTask;

	HideViewTask(ConnectTask connectTask) {
		this.connectTask = connectTask;
	}

	@Override
	public void run() {
		// Must run on the UI thread; GONE also frees the layout space.
		connectTask.connectSaumoActivity.waitingLayout.setVisibility(View.GONE);
	}
}
