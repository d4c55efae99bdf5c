/*
 * AsyncTask that fetches the chat's messages off the UI thread through ConversationApi into the
 * shared contact store. doInBackground and onPostExecute only forward to loadMessages and
 * onLoadFinished, which calls the base onPostExecute.
 */
package com.dradedor.saumo.activities;

import android.os.AsyncTask;

import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.network.AppState;

class ChatLoadTask extends AsyncTask<Void, Void, Void>
{
	final ChatActivity chatActivity;

	ChatLoadTask(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	protected Void loadMessages(Void... v)
	{
		ConversationApi api = ConversationApi.getInstance(chatActivity);
		api.fetchMessages(AppState.getInstance().contactStore, chatActivity);
		return null;
	}

	protected void onLoadFinished(Void res)
	{
		super.onPostExecute(res);		
	}

	@Override
	protected Void doInBackground(Void... v)
	{
		return loadMessages(v);
	}

	@Override
	protected void onPostExecute(Void res)
	{
		onLoadFinished(res);
	}
}
