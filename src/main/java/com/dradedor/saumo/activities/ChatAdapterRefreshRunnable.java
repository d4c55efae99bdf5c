package com.dradedor.saumo.activities;

/**
 * Must run on the UI thread because adapter notifications redraw views. The scroll comes last so
 * it sees the new count.
 */
class ChatAdapterRefreshRunnable implements Runnable
{
	final ChatActivity chatActivity;

	ChatAdapterRefreshRunnable(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void run()
	{
		chatActivity.participantAdapter.notifyDataSetChanged();
		chatActivity.messageAdapter.notifyDataSetChanged();
		chatActivity.scrollToBottom();
	}
}
