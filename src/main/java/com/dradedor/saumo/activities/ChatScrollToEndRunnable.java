package com.dradedor.saumo.activities;

import android.widget.ListView;

/**
 * Scrolls to the last message. With an empty adapter the position passed is −1.
 */
class ChatScrollToEndRunnable implements Runnable
{
	final ChatActivity chatActivity;

	ChatScrollToEndRunnable(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void run()
	{
		// Recover the underlying ListView from the PullRefreshListView.
		// From this, ensure that the last message is visible.
		((ListView)chatActivity.conversationList.getRefreshableView()).setSelection(chatActivity.messageAdapter.getCount() - 1);
	}	
}
