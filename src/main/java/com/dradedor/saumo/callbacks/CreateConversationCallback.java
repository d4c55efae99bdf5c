/*
 * Receives the raw server map that createConversation gets back.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface CreateConversationCallback {
	public void onConversationCreated(HashMap data);
}
