/*
 * Opens ChatActivity for the tapped entry of AppState.contacts, after storing that entry as
 * AppState.contactStore.
 */
package com.dradedor.saumo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradedor.saumo.network.AppState;

class BullesItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final BullesActivity activity;

	BullesItemClickListener(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// While isLoading is set, a tap opens the chat only when the tapped contact has the same
		// contact id as the contactStore already held. Any other tap, or a null contactStore, does
		// nothing.
		if (AppState.getInstance().isLoading) {
			if(AppState.getInstance().contactStore != null &&
					AppState.getInstance().contacts.get(position).getContactId() ==
					AppState.getInstance().contactStore.getContactId()) {
				AppState.getInstance().contactStore = AppState.getInstance().contacts.get(position);
				Intent intent = new Intent(activity, ChatActivity.class);
				activity.startActivity(intent);
			}

		} else {
			AppState.getInstance().contactStore = AppState.getInstance().contacts.get(position);
			Intent intent = new Intent(activity, ChatActivity.class);
			activity.startActivity(intent);
		}
	}
}
