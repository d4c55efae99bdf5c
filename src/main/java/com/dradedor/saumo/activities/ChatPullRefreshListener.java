/*
 * Pull-to-refresh handler that restarts polling and stamps the list header with the current date
 * and time as its last-updated label.
 */
package com.dradedor.saumo.activities;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ChatPullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
	final ChatActivity chatActivity;

	ChatPullRefreshListener(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Stop polling, update the label, then start polling again
		chatActivity.stopPolling();
		// The three flags give an abbreviated date plus time, formatted for the device's locale
		// and time settings.
		String label = DateUtils.formatDateTime(chatActivity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		chatActivity.conversationList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Polling restarts only after the label is set, so the refresh flow begins with an
		// up-to-date header.
		chatActivity.startPolling();
	}
}
