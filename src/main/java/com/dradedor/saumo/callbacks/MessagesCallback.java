/*
 * Receives the raw server map with a conversation's messages, from fetchMessages.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface MessagesCallback {
	public void onMessagesLoaded(HashMap data);
}
