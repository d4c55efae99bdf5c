package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ContactNumbers;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login on a worker thread: posts the credentials, fills AppState.currentListing from the
 * "utilisateur" object, then opens the next screen.
 */
class ConnectSaumoRunnable implements Runnable
{
	final ConnectSaumoActivity connectSaumoActivity;
	private final String email;
	private final String password;
	private final ServerClient webService;
	private final Activity activity;

	ConnectSaumoRunnable(ConnectSaumoActivity connectSaumoActivity, String email, String password, ServerClient webService, Activity activity)
	{
		this.connectSaumoActivity = connectSaumoActivity;
		this.email = email;
		this.password = password;
		this.webService = webService;
		this.activity = activity; // TODO Is the activity really needed in the Runnable?
	}

	@Override
	public void run()
	{
		List<NameValuePair> postKeyValuePairs = new ArrayList<NameValuePair>(2);
		postKeyValuePairs.add(new BasicNameValuePair("email", email));
		postKeyValuePairs.add(new BasicNameValuePair("password", password));
		HashMap<String, Object> resultMap = webService.callWebService("ws/user/login/saumo", postKeyValuePairs, activity);
		int code = (Integer)resultMap.get("respcode");

		if (!webService.handleErrorCode(code, activity)) // Il y a une erreur liée au serveur
			activity.runOnUiThread(new ConnectSaumoNoResponseRunnable(this));
		else
		{
			String response = (String)resultMap.get("response");

			try
			{
				JSONObject jsonValue = new JSONObject(response);
				int serverResponse = jsonValue.getInt("server-response");

				// A false result for 404 or 403 ends run() here; only the spinner is hidden.
				if (!webService.toastIfCodeMatches(serverResponse, 404, R.string.mail_not_valid, activity))
				{
					activity.runOnUiThread(new ConnectSaumoMailErrorRunnable(this));
					return;
				}
				else if (!webService.toastIfCodeMatches(serverResponse, 403, R.string.mdp_not_valid, activity))
				{
					activity.runOnUiThread(new ConnectSaumoPasswordErrorRunnable(this));
					return;
				}
				else if (serverResponse == 203) // Mail non vérifié
				{
					// The two posts run in order on the UI thread: the spinner hides, then the
					// resend-mail dialog opens.
					activity.runOnUiThread(new ConnectSaumoUnconfirmedRunnable(this));
					activity.runOnUiThread(new ResendMailDialogRunnable(this, email, webService, activity));
				}
				else if (serverResponse == 200) // Connexion réussie
				{
					connectSaumoActivity.loadTags(jsonValue);
					JSONObject user = jsonValue.getJSONObject("utilisateur");
					// A new Listing replaces any previous one, so no field from an earlier session
					// survives.
					AppState.getInstance().currentListing = new Listing(); // Création de l'objet Listing pour lister ses données
					AppState.getInstance().currentListing.setUserId(user.getInt("id_user"));
					AppState.getInstance().currentListing.loadPrimaryTag(user);
					AppState.getInstance().currentListing.loadSecondaryTags(user);
					Bitmap bmBitmap; // ici on récupère l'image à l'aide de BitmapFactory
					// This is a blocking download, allowed only because this runs off the UI
					// thread. The URL is plain concatenation with no separator added. An
					// IOException here skips everything below: no prefs, no location and no
					// navigation, and the spinner is hidden.
					InputStream in = new URL(connectSaumoActivity.context.getString(R.string.server_url) + "web/uploads/img/" + user.getString("image")).openConnection().getInputStream();
					bmBitmap = BitmapFactory.decodeStream(in);
					AppState.getInstance().currentListing.setPhoto(bmBitmap);
					AppState.getInstance().currentListing.setMale(connectSaumoActivity.parseServerFlag(user.getString("sexe"))); // Sexe.
					AppState.getInstance().currentListing.setEmail(user.getString("email"));
					AppState.getInstance().currentListing.setMobile(user.getString("mobile"));
					AppState.getInstance().currentListing.setMobileCountryCode(user.getString("indicatif_mobile"));
					AppState.getInstance().currentListing.setCanViewMales(connectSaumoActivity.parseServerFlag(user.getString("filter_view_male")));
					AppState.getInstance().currentListing.setCanViewContacts(connectSaumoActivity.parseServerFlag(user.getString("filter_view_contacts")));
					AppState.getInstance().currentListing.setCanViewFemales(connectSaumoActivity.parseServerFlag(user.getString("filter_view_female")));
					AppState.getInstance().currentListing.setVisibleToMales(connectSaumoActivity.parseServerFlag(user.getString("filter_expose_male")));
					AppState.getInstance().currentListing.setVisibleToContacts(connectSaumoActivity.parseServerFlag(user.getString("filter_expose_contacts")));
					AppState.getInstance().currentListing.setVisibleToFemales(connectSaumoActivity.parseServerFlag(user.getString("filter_expose_female")));
					AppState.getInstance().currentListing.setMobileConfirmed(connectSaumoActivity.parseServerFlag(user.getString("is_verified_mobile")));
					AppState.getInstance().currentListing.setAdmin(connectSaumoActivity.parseServerFlag(user.getString("is_admin")));
					AppState.getInstance().currentListing.setAdminMode(connectSaumoActivity.parseServerFlag(user.getString("is_admin_activated")));
					if (user.has("birthdate"))
					{
						Log.v("saumo", "utilisateur json birthdate : " + user.getLong("birthdate"));
						// Converts seconds to milliseconds, e.g. 86400 becomes 86400000. Without
						// the key the birth date is left unset.
						AppState.getInstance().currentListing.setBirthDate(user.getLong("birthdate") * 1000); // Convert in milliseconds
					}
					// The spinner is hidden before the prefs write and the navigation, which
					// continue on this thread.
					activity.runOnUiThread(new HideViewTask(this));
					// Enregistrement du champ "mail" dans les SharedPreferences
					SharedPreferences mailPrefs = connectSaumoActivity.getSharedPreferences("saumomail", ConnectSaumoActivity.MODE_PRIVATE);
					// commit() writes synchronously, which is acceptable here because this is not
					// the UI thread.
					SharedPreferences.Editor mailEdit = mailPrefs.edit(); // Création d'un éditeur de préférences
					mailEdit.putString("mailexists", AppState.getInstance().currentListing.getEmail());
					mailEdit.commit();

					// Save location
					HashMap<String, Double> locationMap = LocationHelper.getLocationMap();
					AppState.getInstance().currentListing.setLatitude(locationMap.get("lat"));
					AppState.getInstance().currentListing.setLongitude(locationMap.get("lng"));
					// Branchement suivant les flags
					if (AppState.getInstance().currentListing.isVisibleToContacts() || AppState.getInstance().currentListing.canViewContacts())
					{
						// Contacts load only for users visible to or viewing contacts. The number screen
						// opens only if the mobile is also not confirmed.
						ContactNumbers.loadContactNumbers(activity);
						if (!AppState.getInstance().currentListing.isMobileConfirmed())
						{
							Intent intent = new Intent(connectSaumoActivity, NewNumActivity.class);
							connectSaumoActivity.startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(connectSaumoActivity, BullesActivity.class);
							connectSaumoActivity.startActivity(intent);
						}
					}
					else
					{
						Intent intent = new Intent(connectSaumoActivity, BullesActivity.class);
						connectSaumoActivity.startActivity(intent);
					}
				}
			}
			catch (JSONException e)
			{
				// A missing or mistyped key stops the remaining steps at that point; the spinner
				// is hidden so the login can be tried again.
				e.printStackTrace();
				activity.runOnUiThread(new ConnectSaumoNoResponseRunnable(this));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				activity.runOnUiThread(new ConnectSaumoNoResponseRunnable(this));
			}
		}
	}
}
