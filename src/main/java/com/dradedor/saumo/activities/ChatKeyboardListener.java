/*
 * Keyboard visibility callback that resizes the conversation container: a shown keyboard shrinks
 * its height and drops its top margin, a hidden keyboard restores containerHeight and a 50 dp top
 * margin.
 */
package com.dradedor.saumo.activities;

import android.widget.RelativeLayout;

import com.dradedor.saumo.views.KeyboardVisibilityCallback;

class ChatKeyboardListener implements KeyboardVisibilityCallback
{
	final ChatActivity chatActivity;

	ChatKeyboardListener(ChatActivity chatActivity)
	{
		this.chatActivity = chatActivity;
	}

	@Override
	public void onKeyboardHidden()
	{
		// Restore conversation view's height after resize
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)chatActivity.containerConversation.getLayoutParams();
		// containerHeight is the stored full height that both callbacks start from.
		lp.height = chatActivity.containerHeight;
		lp.setMargins(0, (int)(50 * chatActivity
			.getResources().getDisplayMetrics().density), 0, 0); // TODO Retrieve size from element top_menu.
		chatActivity.containerConversation.setLayoutParams(lp);
		// Both views are invalidated so the changed layout and the top menu redraw.
		chatActivity.containerConversation.invalidate();
		chatActivity.topMenu.invalidate();
	}

	@Override
	public void onKeyboardShown(int height)
	{
		// Resize conversation view's height to accommodate for keyboard.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)chatActivity.containerConversation.getLayoutParams();
		// Example: with containerHeight 1600, keyboard height 600 and density 2, the height
		// becomes 1600 - 600 + 100 = 1100; the 50 dp added back matches the top margin removed
		// below.
		lp.height = chatActivity.containerHeight - height + Math.round(50 * chatActivity
			.getResources().getDisplayMetrics().density);
		lp.setMargins(0, 0, 0, 0);
		chatActivity.containerConversation.setLayoutParams(lp);
		chatActivity.containerConversation.invalidate();
		chatActivity.topMenu.invalidate();
	}
}
