/*
 * Runs a single block or unblock request in the background, after showing the waiting screen with
 * a message that matches the mode.
 */
package com.dradedor.saumo.activities;

import android.os.AsyncTask;
import android.view.View;

import com.dradedor.saumo.R;
import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.network.AppState;

/**
 * position indexes a different list depending on chatMode. In chat mode it is the filtered
 * contacts of contactStore, otherwise excludedListings.
 */
class BlockUserTask extends AsyncTask<Void, Void, Void> {

	final BlockedUsers activity;
	private final int position;

	BlockUserTask(BlockedUsers blockedUsers, int i) {
		this.activity = blockedUsers;
		this.position = i;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// position is resolved here, against whichever list chatMode selects as that list stands
		// when the background step runs.
		if(activity.chatMode){
			ConversationApi.getInstance(activity).blockUser(
					AppState.getInstance().contactStore.getFilteredContacts().get(position), activity);
		} else {
			ConversationApi.getInstance(activity).unblockUser(AppState.getInstance().excludedListings.get(position), activity);
		}
		return null;
	}
	@Override
	protected void onPreExecute() {
		// This task never hides the screen again; BlockDoneRunnable and UnblockDoneRunnable are
		// what set it back to GONE.
		activity.waitingScreen.setVisibility(View.VISIBLE);
		if (activity.chatMode) {
			activity.waitingText.setText(R.string.blocking_user);
		} else {
			activity.waitingText.setText(R.string.unblocking_user);
		}
	}
}
