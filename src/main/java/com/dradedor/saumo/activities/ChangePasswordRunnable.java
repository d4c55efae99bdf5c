/*
 * Background job that posts the email, old password and new password to the password-change web
 * service and turns the outcome into UI-thread steps. Each step is a small Runnable handed to
 * activity.runOnUiThread, since this code runs off the UI thread. The spinner-hide step is posted
 * before any result check, and a 200 answer closes the screen through
 * ChangePasswordSuccessRunnable.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordRunnable implements Runnable
{
	final ChangePasswordActivity changePasswordActivity;
	private final String email;
	private final String oldPassword;
	private final String newPassword;
	private final ServerClient webService;
	private final Activity activity;

	ChangePasswordRunnable(ChangePasswordActivity changePasswordActivity, String email, String oldPassword, String newPassword, ServerClient webService, Activity activity)
	{
		this.changePasswordActivity = changePasswordActivity;
		this.email = email;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		List<NameValuePair> postKeyValuePairs = new ArrayList<NameValuePair>(3);
		postKeyValuePairs.add(new BasicNameValuePair("email", email));
		postKeyValuePairs.add(new BasicNameValuePair("old_password", oldPassword));
		postKeyValuePairs.add(new BasicNameValuePair("new_password", newPassword));

		// Blocking call whose map is read for an Integer under respcode and, once that code
		// passes, a String under response.
		HashMap<String, Object> resultMap = webService.callWebService("ws/user/password/change/saumo", postKeyValuePairs, activity);
		int code = (Integer)resultMap.get("respcode");
		activity.runOnUiThread(new ChangePasswordSpinnerHideRunnable(this));

		if (!webService.handleErrorCode(code, activity)) // Il y a une erreur liée au serveur
			activity.runOnUiThread(new ChangePasswordErrorHideRunnable(this));
		else
		{
			String response = (String)resultMap.get("response");
			try
			{
				JSONObject jsonValue = new JSONObject(response);
				int serverResponse = jsonValue.getInt("server-response");

				// Checks run in the order 404, 403, 200; a false result from either error check
				// posts its error step and returns, so the done step below is skipped.
				if (!webService.toastIfCodeMatches(serverResponse, 404, R.string.mail_not_valid, activity))
				{
					activity.runOnUiThread(new ChangePasswordMailErrorRunnable(this));
					return;
				}
				else if (!webService.toastIfCodeMatches(serverResponse, 403, R.string.mdp_not_valid, activity))
				{
					activity.runOnUiThread(new ChangePasswordPasswordErrorRunnable(this));
					return;
				}
				else if (serverResponse == 200)
					activity.runOnUiThread(new ChangePasswordSuccessRunnable(this));
			}
			catch (JSONException e)
			{
				// A malformed body or a missing server-response key only logs the trace; the done
				// step below still runs.
				e.printStackTrace();
			}
			activity.runOnUiThread(new ChangePasswordDoneHideRunnable(this));
		}
	}
}
