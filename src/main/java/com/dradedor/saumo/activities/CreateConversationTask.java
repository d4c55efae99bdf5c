/*
 * Creates a conversation with the given users in the background, covering the screen with a
 * waiting view while the request runs.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.dradedor.saumo.api.ConversationApi;

import java.util.ArrayList;

class CreateConversationTask extends AsyncTask<Void, Void, Void> {

	final BullesActivity activity;
	private final ArrayList users;

	CreateConversationTask(BullesActivity bullesActivity, ArrayList arrayList) {
		this.activity = bullesActivity;
		this.users = arrayList;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ConversationApi.getInstance((Activity) activity).createConversation(users, activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void input) {
		super.onPostExecute(input);
		// bubbleUsers is cleared after createConversation returns, on the UI thread that reads it.
		activity.bubbleUsers.clear();
	}

	@Override
	protected void onPreExecute() {
		activity.waitingScreen.setVisibility(View.VISIBLE);
		// A clickable overlay takes the touches meant for the views beneath it.
		activity.waitingScreen.setClickable(true);
		// paused tells UpdateDoneRunnable to hide this waiting screen and restore its text later.
		activity.paused = true;
		activity.waitingText.setText("Création de la conversation");
	}
}
