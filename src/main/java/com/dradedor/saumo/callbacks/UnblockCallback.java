/*
 * Receives the raw server map that unblockUser gets back.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface UnblockCallback {
	public void onUnblocked(HashMap data);
}
