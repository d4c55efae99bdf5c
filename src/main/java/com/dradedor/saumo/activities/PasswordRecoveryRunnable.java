/*
 * Asks the server to send a password recovery mail for one email address and shows the outcome on
 * BadPasswordActivity. The call runs on the thread that runs this runnable, and every screen
 * change is posted through context.runOnUiThread. The response code goes through handleErrorCode
 * first. After that, the JSON server-response value goes through a chain of toastIfCodeMatches
 * checks.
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

class PasswordRecoveryRunnable implements Runnable {
    final BadPasswordActivity activity;
    private final String email;
    private final ServerClient webClient;
    private final Activity context;

    PasswordRecoveryRunnable(BadPasswordActivity activity, String email, ServerClient webClient, Activity context) {
        this.activity = activity;
        this.email = email;
        this.webClient = webClient;
        this.context = context;
    }

    public void run() {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("email", email));
        HashMap<String, Object> resp = webClient.callWebService("ws/user/password/recover/saumo", params, context);

        int respCode = (int) resp.get("respcode");

        // The waiting screen is hidden before any check, so every outcome below runs with it
        // already gone.
        context.runOnUiThread(new RecoverHideProgressRunnable(this));

        if (!webClient.handleErrorCode(respCode, context)) {
            //Something went wrong
            context.runOnUiThread(new RecoverFailedRunnable(this));
            return;
        }

        String response = (String) resp.get("response");

        try {
            JSONObject json = new JSONObject(response);
            int serverResponse = json.getInt("server-response");

            // Each check passes one code and one message to toastIfCodeMatches. When that call
            // returns false, its branch runs and the method stops.
            if (!webClient.toastIfCodeMatches(serverResponse, 404, R.string.mail_not_valid, context)) {
                context.runOnUiThread(new RecoverMailInvalidRunnable(this));
                return;
            }
            if (!webClient.toastIfCodeMatches(serverResponse, 205, R.string.mdp_oublie_facebook_account, context)) {
                context.runOnUiThread(new RecoverFacebookAccountRunnable(this));
                return;
            }
            if (!webClient.toastIfCodeMatches(serverResponse, 200, R.string.mail_send, context)) {
                context.finish();
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Reached when all three checks return true, or when the JSON cannot be read.
        context.runOnUiThread(new RecoverMailSentRunnable(this));
    }
}
