/*
 * Sends the current user's email and id to the logout endpoint with the given activity, then
 * clears the whole shared AppState once the answer's code is accepted.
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

/**
 * Background logout call. It reads the user from AppState.currentListing, which must be non-null
 * when it runs.
 */
class LogoutDialogRunnable implements Runnable
{
	final LogoutDialogListener logoutListener;
	private final ServerClient webService;
	private final Activity activity;

	LogoutDialogRunnable(LogoutDialogListener logoutListener, ServerClient webService, Activity activity)
	{
		this.logoutListener = logoutListener;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Capacity 2 matches the two fields sent below.
		List<NameValuePair> postKeyValuePairs = new ArrayList<NameValuePair>(2);
		postKeyValuePairs.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
		postKeyValuePairs.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
		// The call returns only with the server's parsed answer, so run() blocks until then; it is
		// meant to run off the UI thread.
		HashMap<String, Object> resultMap = webService.callWebService("ws/user/logout", postKeyValuePairs, activity);
		// Unboxing throws if the map holds no Integer under "respcode".
		int code = (Integer)resultMap.get("respcode");

		// AppState is reset only when handleErrorCode accepts the code; otherwise it is left as it
		// was.
		if (webService.handleErrorCode(code, activity))
			AppState.getInstance().reset();
	}
}
