package com.dradedor.saumo.activities;

import android.text.format.DateUtils;

class ChatPullRefreshListener implements com.handmark.pulltorefresh.library.af
{
	final ChatActivity chatActivity;

	ChatPullRefreshListener(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void a(com.handmark.pulltorefresh.library.t refreshView)
	{
		// Stop polling, update the label, then start polling again
		chatActivity.stopPolling();
		// The current time, formatted with abbreviated date and time in the device locale.
		String label = DateUtils.formatDateTime(chatActivity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		chatActivity.conversationList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		chatActivity.startPolling();
	}
}
