/*
 * Ends the paused state that CreateConversationTask set, hiding its waiting screen and restoring
 * the text, and always redraws the conversation list.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class UpdateDoneRunnable implements Runnable {
	final BullesActivity activity;

	UpdateDoneRunnable(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	public void run() {
		if (activity.paused) {
			activity.waitingScreen.setVisibility(View.GONE);
			activity.waitingScreen.isClickable();
			activity.waitingText.setText("Mise à jour");
			activity.paused = false;
		}
		activity.conversationAdapter.notifyDataSetChanged();
	}
}
