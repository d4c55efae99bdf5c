/*
 * Background job that sends the current listing's email and user id to the logout endpoint. When
 * handleErrorCode accepts the response code, it clears the shared AppState. The response body is
 * never parsed.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ServerClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class InscriptionLogoutTask implements Runnable {
	final InscriptionActivity inscriptionActivity;
	private final ServerClient webService;
	private final Activity activity;

	InscriptionLogoutTask(InscriptionActivity inscriptionActivity, ServerClient webService, Activity activity) {
		this.inscriptionActivity = inscriptionActivity;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> postparams = new ArrayList<NameValuePair>(2);
		postparams.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
		postparams.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
		HashMap<String, Object> res = webService.callWebService("ws/user/logout", postparams, activity);
		// callWebService must return an Integer under respcode, because a missing entry would
		// throw on unboxing.
		int respcode = (Integer) res.get("respcode");
		// A rejected code leaves AppState untouched, so the listing stays loaded after a failed
		// logout.
		if (webService.handleErrorCode(respcode,activity)) {
			AppState.getInstance().reset();
		}
	}
}
