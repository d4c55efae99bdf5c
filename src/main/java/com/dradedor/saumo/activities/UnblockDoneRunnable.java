/*
 * Applies a finished unblock to the shared excluded list, refreshes the user list and reports the
 * result with a toast.
 */
package com.dradedor.saumo.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;

/**
 * Applied after an unblock. selectedUser must still be set here, because removal from
 * excludedListings uses it.
 */
class UnblockDoneRunnable implements Runnable {
	final BlockedUsers activity;

	UnblockDoneRunnable(BlockedUsers blockedUsers) {
		this.activity = blockedUsers;
	}

	public void run() {
		activity.waitingScreen.setVisibility(View.GONE);
        AppState.getInstance().excludedListings.remove(activity.selectedUser);

        activity.userAdapter.notifyDataSetChanged();
		activity.selectedUser = null;
		Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.unblocking_done), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// When excludedListings becomes empty the activity finishes; unlike BlockDoneRunnable, no
		// background thread is started.
		if (AppState.getInstance().excludedListings.size() == 0) {
			activity.finish();
		}
	}
}
