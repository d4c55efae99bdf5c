package com.dradedor.saumo.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;

/**
 * Applied after a block. It moves selectedUser from the filtered contacts into excludedListings.
 */
class BlockDoneRunnable implements Runnable {
	final BlockedUsers activity;

	BlockDoneRunnable(BlockedUsers blockedUsers) {
		this.activity = blockedUsers;
	}

	public void run() {
		activity.waitingScreen.setVisibility(View.GONE);
        AppState.getInstance().contactStore.getFilteredContacts().remove(activity.selectedUser);

        activity.userAdapter.notifyDataSetChanged();
        // The contains check keeps excludedListings free of duplicates if the same user is blocked
        // twice.
        if(!AppState.getInstance().excludedListings.contains(activity.selectedUser))
		    AppState.getInstance().excludedListings.add(activity.selectedUser);
		activity.selectedUser = null;
		Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.blocking_done), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// Once no filtered contacts remain, the conversation is removed on a separate thread and
		// the screen closes without waiting for it.
		if (AppState.getInstance().contactStore.getFilteredContacts().size() == 0) {
            SaveBlockedUsersThread thr = new SaveBlockedUsersThread(this);
            thr.start();
			activity.finish();
		}
	}
}
