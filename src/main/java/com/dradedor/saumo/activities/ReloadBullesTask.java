/*
 * Fetches the conversations in the background and, when users are being added, settles the waiting
 * screen together with LoadBullesTask.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.dradedor.saumo.api.ConversationApi;

class ReloadBullesTask extends AsyncTask<Void, Void, Void> {
	final BullesActivity activity;

	ReloadBullesTask(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
        activity.ready = false;
		ConversationApi.getInstance((Activity) activity).fetchConversations(activity);
		return null;
	}
	@Override
	protected void onPostExecute(Void input) {
		super.onPostExecute(input);
        if (activity.addingUsers){
            activity.ready = true;
            // The screen is hidden here only if LoadBullesTask has already set autoRefresh;
            // otherwise that task hides it when it sees ready.
            if (activity.autoRefresh){
                activity.waitingScreen.setVisibility(View.GONE);
                activity.busy = false;
                activity.addingUsers = false;
            }

        }
	}
}
