/*
 * UI-thread step that installs a new message list in the chat's message adapter by reference,
 * notifies the participant and message adapters, then asks the activity to scroll to the bottom.
 */
package com.dradedor.saumo.activities;

import com.dradedor.saumo.model.UserProfile;

import java.util.ArrayList;

class ChatAdapterRefreshRunnable implements Runnable
{
	final ChatActivity chatActivity;
	private final ArrayList<UserProfile> messages;

	ChatAdapterRefreshRunnable(ChatActivity chatActivity, ArrayList<UserProfile> messages)
	{
		this.chatActivity = chatActivity;
		this.messages = messages;
	}

	@Override
	public void run()
	{
		chatActivity.messageAdapter.items = messages;
		chatActivity.participantAdapter.notifyDataSetChanged();
		chatActivity.messageAdapter.notifyDataSetChanged();
		chatActivity.scrollToBottom();
	}
}
