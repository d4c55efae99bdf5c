/*
 * UI-thread step that ends the pull-to-refresh animation only when one is running; otherwise it
 * does nothing.
 */
package com.dradedor.saumo.activities;

class ChatPullStopRunnable implements Runnable
{
	final ChatActivity chatActivity;

	ChatPullStopRunnable(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}
	
	@Override
	public void run()
	{
		if (chatActivity.conversationList.isRefreshing())
			chatActivity.conversationList.onRefreshComplete();
	}
}
