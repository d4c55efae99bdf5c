/*
 * Logs the current user out on the server with their email and user id, and resets AppState only
 * when handleErrorCode accepts the response code.
 */
package com.dradedor.saumo.activities;

import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class LogoutRunnable implements Runnable {
	final BullesActivity activity;

	LogoutRunnable(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	public void run() {
		ServerClient webClient = new ServerClient();

		List<NameValuePair> params = new ArrayList<>(2);

		params.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
		params.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));

		// callWebService returns its result map directly, so the thread running this runnable
		// waits for the reply.
		HashMap<String, Object> resp = webClient.callWebService("ws/user/logout", params, BullesActivity.instance);

		int respCode = (int) resp.get("respcode");

		// A rejected code leaves AppState, including currentListing, as it was.
		if (webClient.handleErrorCode(respCode, BullesActivity.instance)) {
			AppState.getInstance().reset();
		}
	}
}
