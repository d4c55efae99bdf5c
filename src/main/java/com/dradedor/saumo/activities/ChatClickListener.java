/*
 * Click handler that delegates entirely to ChatActivity.sendTypedMessage, whichever view was
 * clicked.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class ChatClickListener implements View.OnClickListener
{
	final ChatActivity chatActivity;

	ChatClickListener(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void onClick(View v)
	{
		chatActivity.sendTypedMessage();
	}
}
