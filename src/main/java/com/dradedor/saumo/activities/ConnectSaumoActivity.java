/*
 * Email login screen. saumoConnect checks the email, then the password, then whether GPS is
 * enabled, and shows a prompt to enable GPS when it is off; once all pass, startLogin shows the
 * waiting overlay and runs ConnectSaumoRunnable on a new thread. onCreate prefills the email from
 * the saumomail preferences. Each onResume refreshes LocationHelper.locationManager, clears the
 * password and prompts for GPS if it is off. loadTags and parseServerFlag turn JSON values into
 * the shared tag list and into booleans.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;
import com.dradedor.saumo.views.ConfirmDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectSaumoActivity extends Activity {

    private EditText mailField;
    private EditText passwordField;
    RelativeLayout waitingLayout;
    Context context;
    /**
     * Static, so it is shared by all instances; when it is set, onResume clears it and finishes
     * the screen.
     */
    protected static boolean gpsRequestPending = false;

    private void promptEnableGps() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("Pour utiliser Saumo, vous devez activer le GPS.\nVoulez-vous l'activer?")
                .setPositiveButton("Oui, Activer", new LocationSettingsDialogListener(this));
        dialog.setNegativeButton("Non", new LocationCancelDialogListener(this));
        dialog.create().show();
    }

    /**
     * The overlay is made clickable so it consumes touches while the login request runs on its own
     * thread.
     */
    private void startLogin(String name, String password) {
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.setClickable(true);

        ServerClient webService = new ServerClient();
        Runnable runnable = new ConnectSaumoRunnable(ConnectSaumoActivity.this,
                name, password, webService, this);
        new Thread(runnable).start();
    }

    /**
     * Replaces the shared static tag list with the login reply's catalogue.
     */
    void loadTags(JSONObject jobj) throws JSONException {
        // The list is cleared before the loop, so a JSON error on one entry leaves only the tags
        // read before it. Each entry needs an int tag_id and a string libelle.
        JSONArray jsonArray = jobj.getJSONArray("tags");
        Tag.allTags.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            Tag.allTags.add(new Tag(jsonArray.getJSONObject(i).getInt("tag_id"),
                                    jsonArray.getJSONObject(i).getString("libelle")));
        }
    }

    /**
     * Case-sensitive: "1" and "true" give true, while null, "0", "True" and any other string give
     * false.
     */
    boolean parseServerFlag(String str) {
        if (str == null) {
            return false;
        } else if (str.equals("1")) {
            return true;
        } else if (str.equals("true")) {
            return true;
        }
        return false;
    }

    public void createCompte(View view){
        startActivity(new Intent(ConnectSaumoActivity.this, InscriptionActivity.class));
    }

    @Override
    public void onBackPressed() {    // Override soft key back
        super.onBackPressed();

        waitingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_connect_saumo);
        mailField = (EditText) findViewById(R.id.connectMail);
        passwordField = (EditText) findViewById(R.id.connectMdp);
        waitingLayout = (RelativeLayout) findViewById(R.id.waitingScreen);
        
        // The stored email is read with an empty-string default, so the field starts blank when
        // nothing was saved.
        SharedPreferences prefs = this.getSharedPreferences("saumomail", Context.MODE_PRIVATE);
        String stored = prefs.getString("mailexists", "");
        mailField.setText(stored);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (AppState.restartApp(ConnectSaumoActivity.this)) {
            return;
        }
        // A pending GPS request finishes the screen and ends onResume there.
        if (gpsRequestPending) {
            gpsRequestPending = false;
            finish();
            return;
        }
        // saumoConnect reads this manager, so it is set on each resume before the user can press
        // login. The restart and pending-GPS paths return before reaching this line.
        LocationHelper.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        passwordField.setText("");

        if (!LocationHelper.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            promptEnableGps();
        }
    }

    public void passwordForget(View view){
        startActivity(new Intent(ConnectSaumoActivity.this, BadPasswordActivity.class));
    }

    public void retour(View v) {
        onBackPressed();
    }

    /**
     * Checks stop at the first failure: an empty email, then an empty password, then disabled GPS,
     * which shows the prompt instead of logging in.
     */
    public void saumoConnect(View v) {
        if (mailField.getText().toString() == null ||
            mailField.getText().toString().equals("")) {
                mailField.setError(getString(R.string.mail_not_valid));
        } else if (passwordField.getText().toString() == null ||
            passwordField.getText().toString().equals("")) {
                passwordField.setError(getString(R.string.mdp_not_valid));
        } else if (!LocationHelper.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                promptEnableGps();
        } else {
            startLogin(mailField.getText().toString(), passwordField.getText().toString());
        }
    }
}
