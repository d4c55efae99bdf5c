/*
 * Adds the given users to the conversation held in AppState.contactStore on a background thread,
 * then empties the activity's bubbleUsers selection.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.AsyncTask;

import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.network.AppState;

import java.util.ArrayList;

class AddUserToConversationTask extends AsyncTask<Void, Void, Void> {
	final BullesActivity activity;
	private final ArrayList users;

	AddUserToConversationTask(BullesActivity bullesActivity, ArrayList arrayList) {
		activity = bullesActivity;
		users = arrayList;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ConversationApi
				.getInstance((Activity) activity)
				.addUserToConversation(AppState.getInstance().contactStore, users, activity);
		// bubbleUsers is cleared only after addUserToConversation returns, and from the background
		// step rather than from onPostExecute.
		activity.bubbleUsers.clear();
		return null;
	}

	@Override
	protected void onPostExecute(Void input) {
		super.onPostExecute(input);
	}
}
