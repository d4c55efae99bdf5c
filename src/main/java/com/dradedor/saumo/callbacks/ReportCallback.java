/*
 * Receives the raw server map that signalUser gets back after reporting.
 */
package com.dradedor.saumo.callbacks;

import java.util.HashMap;

public interface ReportCallback {
	public void onReported(HashMap data);
}
