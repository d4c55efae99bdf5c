/*
 * Runs on a worker thread started by DeleteAccountListener. It posts the user's email and id to
 * ws/user/delete and reads "server-response" from the JSON reply. A value of 200 flags the bubbles
 * screen to close and finishes the profile screen. Any other value posts DeleteFailedRunnable to
 * the UI thread so the user sees a toast.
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
import org.json.JSONException;
import org.json.JSONObject;

class DeleteAccountRunnable implements Runnable {
    final DeleteAccountListener deleteListener;
    private final Activity activity;
    private final ServerClient webService;

    DeleteAccountRunnable(DeleteAccountListener deleteListener, ServerClient webService, Activity activity) {
        this.deleteListener = deleteListener;
        this.webService = webService;
        this.activity = activity;
    }

    public void run() {
        // This static flag is set before the request is sent, whatever its outcome.
        ConnectSaumoActivity.gpsRequestPending = true;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("email", AppState.getInstance().currentListing.getEmail()));
        nameValuePairs.add(new BasicNameValuePair("id_user", String.valueOf(AppState.getInstance().currentListing.getUserId())));
        HashMap<String, Object> response = webService.callWebService("ws/user/delete", nameValuePairs, activity);
        int code = (int) response.get("respcode");

        // When handleErrorCode returns false, this method does nothing more.
        if (webService.handleErrorCode(code, activity)) {
            String jsonStatus = (String) response.get("response");
            try {
                JSONObject responseData = new JSONObject(jsonStatus);
                int serverResponse = responseData.getInt("server-response");
                // Only the JSON field decides success here, not the HTTP code already checked
                // above.
                if (serverResponse == 200) {
                    BullesActivity.closeRequested = true;
                    deleteListener.profilActivity.finish();
                } else {
                    activity.runOnUiThread(new DeleteFailedRunnable(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
