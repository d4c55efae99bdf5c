/*
 * Receives the raw server map from either blockUser request, before the removals.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface BlockCallback {
	public void onBlocked(HashMap data);
}
