/*
 * UI-thread step showing a long toast, in French, telling the user they are no longer part of the
 * conversation.
 */
package com.dradedor.saumo.activities;

import android.widget.Toast;

class ChatNotMemberToastRunnable implements Runnable
{
	final ChatActivity chatActivity;

	ChatNotMemberToastRunnable(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void run()
	{
		Toast.makeText(chatActivity, "Vous ne faites plus parti de la conversation", Toast.LENGTH_LONG).show();
	}
}
