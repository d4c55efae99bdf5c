/*
 * Sends the current listing's visibility filters, position, sex and user id to the settings
 * endpoint and reports back to the activity. The call runs on the thread that runs this runnable,
 * and views are touched only through context.runOnUiThread. Every path posts exactly one UI
 * runnable, either SettingsSavedRunnable or HideSettingsProgressRunnable, and both hide the
 * waiting screen.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;

import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SaveSettingsRunnable implements Runnable {
	final BullesActivity activity;

	private final ServerClient webClient;
	private final Activity context;

	SaveSettingsRunnable(BullesActivity bullesActivity, ServerClient webClient, Activity context) {
		this.activity = bullesActivity;
		this.webClient = webClient;
		this.context = context;
	}

	public void run() {
		// Eleven pairs are added, within the initial capacity of 13.
		List<NameValuePair> params = new ArrayList<>(13);
		params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
		// Each boolean filter is sent as the text of the int that ServerClient.toInt returns for
		// it.
		params.add(new BasicNameValuePair("filter_expose_male", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isVisibleToMales()))));
		params.add(new BasicNameValuePair("filter_expose_female", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isVisibleToFemales()))));
		params.add(new BasicNameValuePair("filter_expose_contacts", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isVisibleToContacts()))));
		params.add(new BasicNameValuePair("filter_view_male", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.canViewMales()))));
		params.add(new BasicNameValuePair("filter_view_female", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.canViewFemales()))));
		params.add(new BasicNameValuePair("filter_view_contacts", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.canViewContacts()))));
		// Latitude and longitude come from the stored listing, not from LocationHelper as in
		// LoadBullesTask.
		params.add(new BasicNameValuePair("latitude", String.valueOf(AppState.getInstance().currentListing.getLatitude())));
		params.add(new BasicNameValuePair("longitude", String.valueOf(AppState.getInstance().currentListing.getLongitude())));
		params.add(new BasicNameValuePair("sexe", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isMale()))));
		params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));

		HashMap<String, Object> resp = webClient.callWebService("ws/user/reglages/change", params, context);
		int respCode = (int) resp.get("respcode");

		// A rejected response code hides the waiting screen and returns before the body is read.
		if (!webClient.handleErrorCode(respCode, context)) {
			context.runOnUiThread(new HideSettingsProgressRunnable(this));
			return;
		}

		String response = (String) resp.get("response");

		try {
			// Example: a body holding "server-response": 200 posts SettingsSavedRunnable. A
			// missing key or a non-JSON body throws JSONException, which is handled below.
			JSONObject json = new JSONObject(response);

			int serverResponse = json.getInt("server-response");

			// Only a 200 server-response posts SettingsSavedRunnable. Other values and parse
			// failures hide the waiting screen as a rejected code does.
			if (serverResponse == 200) {
				context.runOnUiThread(new SettingsSavedRunnable(this));
			} else {
				context.runOnUiThread(new HideSettingsProgressRunnable(this));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			// The catch also posts the hide step, so the waiting screen never stays up after a
			// parse failure.
			context.runOnUiThread(new HideSettingsProgressRunnable(this));
		}
	}
}
