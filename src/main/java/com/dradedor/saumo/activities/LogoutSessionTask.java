package com.dradedor.saumo.activities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ServerClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background logout job started on its own thread by ProfilLogoutDialogListener. It posts the
 * email and user id from AppState to the logout endpoint. When handleErrorCode accepts the
 * response code, it reads the body and resets AppState.
 */
class LogoutSessionTask implements Runnable {
	final ProfilLogoutDialogListener listener;
	private final ServerClient webService;
	private final Activity activity;

	LogoutSessionTask(ProfilLogoutDialogListener listener, ServerClient webService, Activity activity) {
		this.listener = listener;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> postparams = new ArrayList<NameValuePair>(
				2);
		postparams.add(new BasicNameValuePair("email", AppState.getInstance().currentListing
				.getEmail()));
		postparams.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing
				.getUserId())));
		HashMap<String, Object> res = webService.callWebService(
				"ws/user/logout", postparams, activity);
		// The result map must hold an Integer under respcode, or unboxing throws.
		int respcode = (Integer) res.get("respcode");
		if (webService.handleErrorCode(respcode,activity)) {
			String response = (String) res.get("response");
			try {

				JSONObject content = new JSONObject(response);
				// getInt throws JSONException when server-response is missing or not numeric, and
				// that case is only logged.
				content.getInt("server-response");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This sits outside the try, so the reset still happens when the body fails to parse,
			// as long as the response code passed.
			AppState.getInstance().reset();
		}
	}
}
