/*
 * Receives the raw server map after addUserToConversation adds users.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface AddUsersCallback {
	public void onUsersAdded(HashMap data);
}
