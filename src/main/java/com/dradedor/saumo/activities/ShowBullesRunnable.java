/*
 * Hands the stored users list to the activity's conversationAdapter.updateConversations when run,
 * passing the reference as it was received.
 */
package com.dradedor.saumo.activities;

import java.util.ArrayList;

class ShowBullesRunnable implements Runnable {
	final BullesActivity activity;
	private final ArrayList users;

	ShowBullesRunnable(BullesActivity bullesActivity, ArrayList arrayList) {
		this.activity = bullesActivity;
		this.users = arrayList;
	}

	public void run() {
		activity.conversationAdapter.updateConversations(users);
	}
}
