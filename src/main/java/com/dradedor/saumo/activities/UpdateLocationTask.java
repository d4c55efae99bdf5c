/*
 * Reads the device location map in the background and sends its lat and lng values to the server
 * through sendPosition.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.AsyncTask;

import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.network.LocationHelper;

import java.util.HashMap;

class UpdateLocationTask extends AsyncTask<Void, Void, Void> {
	final BullesActivity activity;

	UpdateLocationTask(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		HashMap<String, Double> myLoc = LocationHelper.getLocationMap();
		// A missing key yields null from the map, and that null is passed on as it is.
		ConversationApi
				.getInstance((Activity) activity)
				.sendPosition(
				myLoc.get("lat"),
				myLoc.get("lng"));
		return null;
	}
	@Override
	protected void onPostExecute(Void input) {
		super.onPostExecute(input);
	}
}
