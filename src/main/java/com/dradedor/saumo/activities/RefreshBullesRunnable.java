/*
 * Refreshes the bubble view, then schedules activity.refreshTask again on the activity handler
 * after refreshIntervalMs.
 */
package com.dradedor.saumo.activities;

class RefreshBullesRunnable implements Runnable {
	final BullesActivity activity;

	RefreshBullesRunnable(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	public void run() {
		activity.refreshView();

		activity.handler.postDelayed(activity.refreshTask, activity.refreshIntervalMs);
	}
}
