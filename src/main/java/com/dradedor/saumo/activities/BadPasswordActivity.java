/*
 * Password recovery screen: after a non-empty, valid email is entered, it shows the waiting
 * overlay and sends the email to PasswordRecoveryRunnable on a background thread. A static field
 * exposes the most recently created instance.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;

public class BadPasswordActivity extends Activity {

    public static BadPasswordActivity instance;
    RelativeLayout waitingScreen;
    private EditText emailField;

    //Shows the waiting screen and starts the password recovery request
    private void submitEmail(String email) {

        waitingScreen.setVisibility(View.VISIBLE);
        waitingScreen.setClickable(true);

        ServerClient httpClient = new ServerClient();

        // The activity is passed twice, matching the runnable's parameters; the ServerClient is
        // created fresh for each request.
        Thread t = new Thread(new PasswordRecoveryRunnable(this, email, httpClient, this));
        t.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Hides the overlay after the default back handling; retour goes through here as well.
        waitingScreen.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bad_password);

        waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
        emailField = (EditText) findViewById(R.id.edit_mail);

        // Refers to the latest created instance; it is overwritten on each onCreate.
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppState.restartApp(this)) {
        }
    }

    public void retour(View targetview) {

        onBackPressed();
    }


    public void suivant(View targetview) {
        // An empty field or an email rejected by isValidEmail sends nothing and shows no message.
        if (emailField.getText() != null && emailField.getText().toString() != null
                && !emailField.getText().toString().equals("")) {
            //Validate the email, then submit it
            if (ImageUtils.isValidEmail(emailField.getText().toString())) {
                submitEmail(emailField.getText().toString());
            }
        }
    }
}
