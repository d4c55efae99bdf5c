/*
 * Background job that posts an email to the verification-mail endpoint and shows a message chosen
 * by the server instruction. It touches no views itself, and every toast goes through
 * toastIfCodeMatches. A rejected response code or an unparsable body ends the task with no message
 * from this class.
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

class SendVerificationMailTask implements Runnable {
	final ResendMailClickListener listener;
	private final String email;
	private final ServerClient webService;
	private final Activity activity;

	SendVerificationMailTask(ResendMailClickListener listener, String email, ServerClient webService, Activity activity) {
		this.listener = listener;
		this.email = email;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> postparams = new ArrayList<NameValuePair>(1);
		postparams.add(new BasicNameValuePair("email", email));
		HashMap<String, Object> res = webService.callWebService(
				"ws/user/send/mail/verification", postparams, activity);
		// The result map must carry an Integer under respcode, or unboxing throws.
		int respcode = (Integer) res.get("respcode");
		if (webService.handleErrorCode(respcode,activity)) {
			String response = (String) res.get("response");
			try {
				JSONObject content = new JSONObject(response);
				int instruction = content.getInt("server-response");
                // The checks run in the order 404, 201, 200. A false return from
                // toastIfCodeMatches stops the task before any later code is tried.
                if (!webService.toastIfCodeMatches(instruction,404,R.string.mail_not_valid,activity)){
                    return;
                }
                if (!webService.toastIfCodeMatches(instruction,201,R.string.already_activ,activity)){
                    return;
                }
                // This is the last check, so its return value is not needed.
                webService.toastIfCodeMatches(instruction,200,R.string.mail_send,activity);
			} catch (JSONException e) {
				// A missing or non-numeric server-response is only logged, with no toast.
				e.printStackTrace();
			}
		}
	} 
}
