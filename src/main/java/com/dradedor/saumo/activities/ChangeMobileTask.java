/*
 * Background job that posts the email, user id, typed mobile number and country code from the
 * shared AppState listing to the mobile-change endpoint, then reacts to the answer. Views may only
 * be touched on the UI thread, so every screen change goes through runOnUiThread. The
 * NewNumActivity waiting screen is hidden as soon as the call returns. The outcome then decides
 * whether the task stops there or opens the confirmation screen through OpenConfirmMobileTask.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ChangeMobileTask implements Runnable {
	final NewNumActivity newNumActivity;
	private final ServerClient webService;
	private final Activity activity;

	ChangeMobileTask(NewNumActivity newNumActivity, ServerClient webService, Activity activity) {
		this.newNumActivity = newNumActivity;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> postparams = new ArrayList<NameValuePair>(4);
		postparams.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
		postparams.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
		// The number is read from the field here, and OpenConfirmMobileTask reads the same field
		// again later.
		postparams.add(new BasicNameValuePair("mobile", newNumActivity.phoneEditText
				.getText().toString()));
		postparams.add(new BasicNameValuePair("indicatif_mobile",
				AppState.getInstance().currentListing.getMobileCountryCode()));
		HashMap<String, Object> res = webService.callWebService(
				"ws/user/mobile/change", postparams, activity);
		// The result map must hold an Integer under respcode, because a missing entry would throw
		// a NullPointerException on unboxing.
		int respcode = (Integer) res.get("respcode");
		// Posted before any check, so the waiting screen is hidden whatever the outcome below.
		activity.runOnUiThread(new HideMobileProgressTask(this));
		if (!webService.handleErrorCode(respcode,activity)) {
			activity.runOnUiThread(new HideMobileProgressOnFailureTask(this));
			return;
		}
		String response = (String) res.get("response");
		try {
			JSONObject content = new JSONObject(response);
			int instruction = content.getInt("server-response");
			// The checks run in the order 404, 403, 201 and all pass the same message. Each one
			// stops the task with its own hide runnable when toastIfCodeMatches returns false for
			// that instruction.
			if (!webService.toastIfCodeMatches(instruction,404,R.string.mobile_impossible,activity)){
				activity.runOnUiThread(new HideMobileProgressOnNotFoundTask(this));
				return;
			}
			if (!webService.toastIfCodeMatches(instruction,403,R.string.mobile_impossible,activity)){
				activity.runOnUiThread(new HideMobileProgressOnForbiddenTask(this));
				return;
			}
			if (!webService.toastIfCodeMatches(instruction,201,R.string.mobile_impossible,activity)){
				activity.runOnUiThread(new HideMobileProgressOnConflictTask(this));
				return;
			}
			// This tests the transport respcode, not the parsed instruction. Reaching here with
			// any other respcode ends the task without opening the confirmation screen.
			if (respcode == 200) {
				activity.runOnUiThread(new OpenConfirmMobileTask(this, activity));
			}

		} catch (JSONException e) {
			// A malformed body or a missing server-response key is only logged, since the waiting
			// screen was already hidden above.
			e.printStackTrace();
		}
	}

}
