/*
 * Fetches the blocked-user list for the profile screen. The HTTP request runs off the UI thread in
 * doInBackground and leaves the raw reply in blockedJson. onPostExecute then runs on the UI
 * thread: it parses that field into AppState.excludedListings, removes duplicates and shows the
 * count in blockedUserCount. The two phases share only the blockedJson field.
 */
package com.dradedor.saumo.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class BlockedUsersTask extends AsyncTask<Void, Void, Void> {
    ServerClient webService = new ServerClient();
    final ProfilActivity profilActivity;
    private String blockedJson;

    BlockedUsersTask(ProfilActivity profilActivity) {
        this.profilActivity = profilActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<NameValuePair> values = new ArrayList<>();
        // If the location map lacks "lat" or "lng", get returns null and the string concatenation
        // sends the literal text "null".
        HashMap<String, Double> position = LocationHelper.getLocationMap();
        values.add(new BasicNameValuePair("latitude", "" + position.get("lat")));
        values.add(new BasicNameValuePair("longitude", "" + position.get("lng")));
        // The request is skipped when there is no listing or no email, so blockedJson stays null
        // for onPostExecute.
        if (AppState.getInstance().currentListing != null && AppState.getInstance().currentListing.getEmail() != null) {
            values.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
            values.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
            HashMap<String, Object> response = webService.callWebService("ws/users/get", values, profilActivity);
            int code = (int) response.get("respcode");
            // blockedJson is only set when handleErrorCode accepts the status code; otherwise it
            // keeps its previous value, null on a fresh task.
            if (webService.handleErrorCode(code, profilActivity)) {
                blockedJson = (String) response.get("response");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void resultMap) {
        super.onPostExecute(resultMap);
        // Runs whenever a listing exists, even if no request was made, so parseBlackListedUsers
        // may receive a null string.
        if (AppState.getInstance().currentListing != null) {
            // On parse les données JSON
            AppState.getInstance().excludedListings = webService.parseBlackListedUsers(blockedJson);
            Log.v("SAUMO", "blockedUsers JSONString : " + blockedJson);
            // On supprime les doublons
            HashSet listSet = new HashSet();
            listSet.addAll(AppState.getInstance().excludedListings);
            AppState.getInstance().excludedListings.clear();
            AppState.getInstance().excludedListings.addAll(listSet);
            int nombre = AppState.getInstance().excludedListings.size();
            // Shows the size after de-duplication, so the example above displays 2.
            profilActivity.blockedUserCount.setText("" + nombre);
        }
    }
}
