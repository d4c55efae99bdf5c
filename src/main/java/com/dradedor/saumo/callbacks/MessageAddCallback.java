/*
 * Receives the raw server map returned after addMessage posts text.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface MessageAddCallback {
	public void onMessageAdded(HashMap data);
}
