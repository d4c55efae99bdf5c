/*
 * Background job that posts the full settings set of the current AppState listing to the
 * settings-change endpoint. The set holds the email, fixed filter flags, mobile and country code,
 * location, sex and user id. On a 200 instruction it hides the InscriptionActivity waiting screen
 * through HideProgressAfterSettingsTask, opens BullesActivity and finishes the current activity.
 * The filter values match those SubmitInscriptionTask sends at sign-up.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ServerClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateSettingsTask implements Runnable {

	final InscriptionActivity inscriptionActivity;
	private final ServerClient webService;
	private final Activity activity;

	UpdateSettingsTask(InscriptionActivity inscriptionActivity, ServerClient webService, Activity activity) {
		this.inscriptionActivity = inscriptionActivity;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run() {
		// The capacity of 13 matches the thirteen pairs added below, and the list grows if more
		// are added.
		List<NameValuePair> postparams = new ArrayList<NameValuePair>(13);

			postparams.add(new BasicNameValuePair("email", AppState.getInstance().currentListing
					.getEmail()));

			// The filters are fixed rather than read from the listing: both sexes true and
			// contacts false, for both expose and view.
			postparams.add(new BasicNameValuePair("filter_expose_male",
					String.valueOf(ServerClient.toInt(true))));
			postparams.add(new BasicNameValuePair("filter_expose_female",
					String.valueOf(ServerClient.toInt(true))));
			postparams.add(new BasicNameValuePair("filter_expose_contacts",
					String.valueOf(ServerClient.toInt(false))));
			postparams.add(new BasicNameValuePair("filter_view_male",
					String.valueOf(ServerClient.toInt(true))));
			postparams.add(new BasicNameValuePair("filter_view_female",
					String.valueOf(ServerClient.toInt(true))));
			postparams.add(new BasicNameValuePair("filter_view_contacts",
					String.valueOf(ServerClient.toInt(false))));

			// The mobile number and country code are read from the listing as they stand, with no
			// format check here.
			postparams.add( new BasicNameValuePair("indicatif_mobile",
					AppState.getInstance().currentListing.getMobileCountryCode()) );
			postparams.add( new BasicNameValuePair("mobile",
					AppState.getInstance().currentListing.getMobile()) );

			postparams.add(new BasicNameValuePair("latitude", String
					.valueOf(AppState.getInstance().currentListing.getLatitude())));
			postparams.add(new BasicNameValuePair("longitude", String
					.valueOf(AppState.getInstance().currentListing.getLongitude())));
			// ServerClient.toInt converts the boolean sex flag to a number before it is sent as
			// text.
			postparams.add(new BasicNameValuePair("sexe", String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing
					.isMale()))));

			postparams.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing
					.getUserId())));
			// This blocks the thread until the server answers. A missing or non-Integer respcode
			// would fail on the cast or on unboxing.
			HashMap<String, Object> res = webService.callWebService(
					"ws/user/reglages/change", postparams, activity);
			int respcode = (Integer) res.get("respcode");
			if (webService.handleErrorCode(respcode,activity)) {
				String response = (String) res
						.get("response");
				try {

					JSONObject content = new JSONObject(response);
					int instruction = content
							.getInt("server-response");
					// Only a 200 instruction hides the waiting screen and moves on. A parse failure
					// hides it; any other instruction or a failing respcode leaves the screen as it
					// is.
					if (instruction == 200) {
						// Only the hide is posted to the UI thread, while startActivity and finish
						// are called directly from this thread.
						activity.runOnUiThread(new HideProgressAfterSettingsTask(this));
						Intent openStartingBlock = new Intent(inscriptionActivity,
								BullesActivity.class);
						inscriptionActivity
								.startActivity(
										openStartingBlock);
						activity.finish();
					}

				} catch (JSONException e) {
					// getInt also throws here when server-response is present but not a number.
					e.printStackTrace();
					activity.runOnUiThread(new HideProgressAfterSettingsTask(this));
				}
			}
		}
}
