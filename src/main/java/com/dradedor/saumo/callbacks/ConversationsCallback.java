/*
 * Receives the raw, unparsed map that fetchConversations gets from the server.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface ConversationsCallback {
	public void onConversationsLoaded(HashMap data);
}
