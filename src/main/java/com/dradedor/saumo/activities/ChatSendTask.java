/*
 * AsyncTask that sends a chat message off the UI thread through ConversationApi.addMessage,
 * passing the conversation's label and the shared contact store.
 */
package com.dradedor.saumo.activities;

import android.os.AsyncTask;

import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.model.UserProfile;
import com.dradedor.saumo.network.AppState;

class ChatSendTask extends AsyncTask<Void, Void, Void>
{
	final ChatActivity chatActivity;
	private final UserProfile conversation;

	ChatSendTask(ChatActivity chatActivity, UserProfile conversation)
	{
		this.chatActivity = chatActivity;
		this.conversation = conversation;
	}

	protected Void sendMessage(Void... v)
	{
		ConversationApi api = ConversationApi.getInstance(chatActivity);
		api.addMessage(conversation.getLabel(), AppState.getInstance().contactStore, chatActivity);
		return null;
	}

	protected void onSendFinished(Void res)
	{
		// Only the base onPostExecute runs after sending; this task makes no UI update of its own.
		super.onPostExecute(res);		
	}

	@Override
	protected Void doInBackground(Void... v)
	{
		return sendMessage(v);
	}

	@Override
	protected void onPostExecute(Void res)
	{
		onSendFinished(res);
	}
}
