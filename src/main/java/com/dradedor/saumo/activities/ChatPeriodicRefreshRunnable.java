/*
 * Polling tick: reloads the conversation, then reschedules pollRunnable on the handler after
 * refreshIntervalMs, so each tick schedules the next.
 */
package com.dradedor.saumo.activities;

class ChatPeriodicRefreshRunnable implements Runnable
{
	final ChatActivity chatActivity;

	ChatPeriodicRefreshRunnable(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void run()
	{
		chatActivity.loadConversation();
		chatActivity.handler.postDelayed(chatActivity.pollRunnable, chatActivity.refreshIntervalMs);
	}
}
