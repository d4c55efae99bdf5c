/*
 * Background sign-up job that builds a multipart request from the shared AppState listing and
 * posts it to the new-user endpoint. The request holds the photo as PNG, the escaped email and
 * password, sex, location, birth date and fixed filter defaults. UI changes go through
 * runOnUiThread. A 200 instruction saves the email in the saumomail preferences, shows a toast and
 * opens ConnectSaumoActivity. When the 205 check returns false, the waiting screen is hidden and
 * the activity finished.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitInscriptionTask implements Runnable {

	final InscriptionActivity inscriptionActivity;
	private final ServerClient webService;
	private final Activity activity;

	SubmitInscriptionTask(InscriptionActivity inscriptionActivity, ServerClient webService, Activity activity) {
		this.inscriptionActivity = inscriptionActivity;
		this.webService = webService;
		this.activity = activity;
	}

	@Override
	public void run() {

		try {
			// BROWSER_COMPATIBLE mode writes each part with only its name, filename and content
			// headers.
			MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 does not change the bytes. getPhoto must
			// return a bitmap, or this line throws.
			AppState.getInstance().currentListing.getPhoto().compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] data = bos.toByteArray();
			// The file name sent with the image part comes from the activity's pictureName field.
			multipartContent.addPart("image", new ByteArrayBody(data, inscriptionActivity.pictureName));
			// Email and password pass through ImageUtils.escapeHtml before sending. The StringBody
			// constructor can throw UnsupportedEncodingException.
			multipartContent.addPart("email", new StringBody(ImageUtils.escapeHtml(AppState.getInstance().currentListing.getEmail())));
			multipartContent.addPart("password", new StringBody(ImageUtils.escapeHtml(AppState.getInstance().currentListing.getPassword())));
			// ServerClient.toInt converts the boolean to a number before it is sent as text.
			multipartContent.addPart("sexe", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isMale()))));
			multipartContent.addPart("latitude", new StringBody(String.valueOf(AppState.getInstance().currentListing.getLatitude())));
			multipartContent.addPart("longitude", new StringBody(String.valueOf(AppState.getInstance().currentListing.getLongitude())));

			// A new account starts with the same filter values that UpdateSettingsTask sends: both
			// sexes true and contacts false, for both view and expose.
			multipartContent.addPart("filter_view_male", new StringBody(String.valueOf(ServerClient.toInt(true))));
			multipartContent.addPart("filter_view_female", new StringBody(String.valueOf(ServerClient.toInt(true))));
			multipartContent.addPart("filter_view_contacts", new StringBody(String.valueOf(ServerClient.toInt(false))));

			multipartContent.addPart("filter_expose_male", new StringBody(String.valueOf(ServerClient.toInt(true))));
			multipartContent.addPart("filter_expose_female", new StringBody(String.valueOf(ServerClient.toInt(true))));
			multipartContent.addPart("filter_expose_contacts", new StringBody(String.valueOf(ServerClient.toInt(false))));
			multipartContent.addPart("is_verified_cgu", new StringBody(String.valueOf(1)));

			// getBirthDate is divided by 1000 before sending, and the logged string is exactly the
			// one put in the birthdate part.
			String birthDateStr = String.valueOf(AppState.getInstance().currentListing.getBirthDate()/1000);
			Log.v("saumo", "birthDate inscription : " + birthDateStr);
			multipartContent.addPart("birthdate", new StringBody(birthDateStr));

			// This blocks the thread until the server answers, and the map must carry an Integer
			// under respcode.
			HashMap<String, Object> res = webService.callWebServiceEntity(
					"ws/user/new", multipartContent, activity);
			int respcode = (Integer) res.get("respcode");
			// Hides the waiting screen as soon as the call returns, before any outcome is known.
			activity.runOnUiThread(new HideInscriptionProgressTask(this));
			if (!webService.handleErrorCode(respcode,activity)) {
				activity.runOnUiThread(new HideInscriptionProgressOnErrorTask(this));
				// This early return skips the final hide at the end of run().
				return;
			}
			String response = (String) res.get("response");
			JSONObject content = new JSONObject(response);
			int instruction = content.getInt("server-response");

			// No return follows, so execution continues to the 200 check below even after finish()
			// has been called here.
			if (!webService.toastIfCodeMatches(instruction,205,R.string.inscript_already_exist,activity)){
				activity.runOnUiThread(new HideInscriptionProgressOnSuccessTask(this));
				activity.finish();
			}
			if (instruction == 200) {

				// The private saumomail file keeps the signed-up email under mailexists, and
				// commit writes it before returning.
				SharedPreferences preferences = inscriptionActivity.getSharedPreferences("saumomail",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("mailexists", AppState.getInstance().currentListing.getEmail());
				editor.commit();
				inscriptionActivity.runOnUiThread(new ShowInscriptionOkToastTask(this));

				Intent connectSaumoIntent = new Intent(inscriptionActivity,
						ConnectSaumoActivity.class);
				inscriptionActivity.startActivity(connectSaumoIntent);
				// Finishing after startActivity removes the sign-up screen from the back stack
				// behind ConnectSaumoActivity.
				activity.finish();
			}
		} catch (JSONException e) {
			// Parse errors are only logged and then fall through to the final hide below.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached after success, after the 205 path and after any caught exception. Only the early
		// return above skips it.
		activity.runOnUiThread(new HideInscriptionProgressFinalTask(this));
	}
}
