/*
 * Background job that submits the typed mobile code, with the current listing's email and user id,
 * to the verification service and posts one UI-thread step for the outcome. Failure steps hide the
 * spinner and set mobileConfirmed to false; the success step sets it to true and finishes the
 * activity. Every step goes through activity.runOnUiThread because this code runs off the UI
 * thread.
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

class ConfirmMobileRunnable implements Runnable
{
	final ConfirmMobileActivity confirmMobileActivity;
	private final ServerClient webService;
	private final Activity activity;

	ConfirmMobileRunnable(ConfirmMobileActivity confirmMobileActivity, ServerClient webService, Activity activity)
	{
		this.confirmMobileActivity = confirmMobileActivity;
		this.webService = webService;
		this.activity = activity; // TODO Is the activity really needed in the Runnable?
	}

	@Override
	public void run()
	{
		List<NameValuePair> postKeyValuePairs = new ArrayList<NameValuePair>(3);
		postKeyValuePairs.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
		// The user id is sent as its decimal string form.
		postKeyValuePairs.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
		postKeyValuePairs.add(new BasicNameValuePair("mobile_code", confirmMobileActivity.codeField.getText().toString()));

		HashMap<String, Object> resultMap = webService.callWebService("ws/user/mobile/verif", postKeyValuePairs, activity);
		// This HTTP code decides whether the JSON body is parsed at all.
		int code = (Integer)resultMap.get("respcode");

		if (!webService.handleErrorCode(code, activity))
			activity.runOnUiThread(new ConfirmMobileNoResponseRunnable(this));
		else
		{
			String response = (String)resultMap.get("response");
			try
			{
				JSONObject jsonValue = new JSONObject(response);
				int serverResponse = jsonValue.getInt("server-response");

				// Checks run in the order 404, 403, 200 and both error checks use the same
				// verif_fail message; any other value falls through to the no-response step below.
				if (!webService.toastIfCodeMatches(serverResponse, 404, R.string.verif_fail, activity))
					activity.runOnUiThread(new ConfirmMobileServerErrorRunnable(this));
				else if (!webService.toastIfCodeMatches(serverResponse, 403, R.string.verif_fail, activity))
					activity.runOnUiThread(new ConfirmMobileCodeErrorRunnable(this));
				else if (serverResponse == 200)
					activity.runOnUiThread(new ConfirmMobileSuccessRunnable(this, activity));
				else
					activity.runOnUiThread(new ConfirmMobileNoResponseRunnable(this));
			}
			catch (JSONException e)
			{
				// After a JSON error, as after a response other than 404, 403 or 200, the spinner
				// is hidden.
				e.printStackTrace();
				activity.runOnUiThread(new ConfirmMobileNoResponseRunnable(this));
			}
		}
	}
}
