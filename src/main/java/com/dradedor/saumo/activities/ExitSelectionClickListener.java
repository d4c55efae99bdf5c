/*
 * Leaves the isLoading selection state: hides the close button, clears the flag, redraws the
 * conversation list and drops any picked bubbleUsers.
 */
package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.network.AppState;

class ExitSelectionClickListener implements android.view.View.OnClickListener {
	final BullesActivity activity;

	ExitSelectionClickListener(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	public void onClick(View view) {
		// A click while isLoading is false changes nothing.
		if (AppState.getInstance().isLoading) {
			activity.closeButton.setVisibility(View.GONE);
			AppState.getInstance().isLoading = false;
			activity.conversationAdapter.notifyDataSetChanged();
			activity.bubbleUsers.clear();
		}
	}
}
