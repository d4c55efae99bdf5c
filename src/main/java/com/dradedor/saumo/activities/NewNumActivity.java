/*
 * Collects a phone number and its country for the shared current listing. onResume fills the field
 * from the listing's mobile value and shows a country taken from the listing's code or from the
 * device locale, and validating sends the number through a background task. The static
 * finishOnResume flag lets other code close this screen the next time it resumes, and it is
 * cleared when used.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Country;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.CountryLookup;
import com.dradedor.saumo.network.ServerClient;

import java.util.Locale;

/**
 * Gère la saisie du numéro de téléphone d'une personne
 * Gère aussi le choix du pays
 */
public class NewNumActivity extends Activity {

    private TextView localisationView;
    EditText phoneEditText;
    RelativeLayout waitingScreen;

    /**
     * envoyer le numéro au serveur.
     */
    private void sendPhoneNumber(){

        // The overlay is shown and made clickable before the task starts, so the form cannot be
        // used while the request runs.
        waitingScreen.setVisibility(View.VISIBLE);
        waitingScreen.setClickable(true);

        ServerClient client = new ServerClient();

        // The activity is passed as both the first and the third constructor argument, and the
        // request runs off the main thread.
        Thread thread = new Thread(new ChangeMobileTask(NewNumActivity.this, client, this));

        thread.start();
    }


    /**
     *  terminer l'activité au prochain onResume()
     */
    public static boolean finishOnResume = false;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        waitingScreen.setVisibility(View.GONE);
    }

    /**
     * onCreate()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_num);
        waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);

        phoneEditText = (EditText) findViewById(R.id.edit_phone);
        localisationView = (TextView)findViewById(R.id.spinner_localisation);

        // Taps on the country text go to OpenCountryCodeListener, which receives this activity.
        localisationView.setOnClickListener(new OpenCountryCodeListener(this));
    }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppState.restartApp(this)) {

            // Checked only when restartApp returns false. finish is requested here, but the rest
            // of onResume still runs.
            if (finishOnResume) {

                finishOnResume = false;
                this.finish();
            }
            // The phone number is kept in the listing's mobile. The text "null" counts as empty.
            if(AppState.getInstance().currentListing.getMobile() != null
                    && !AppState.getInstance().currentListing.getMobile().equals("null")
                    && !AppState.getInstance().currentListing.getMobile().equals("")) {

                phoneEditText.setText(AppState.getInstance().currentListing.getMobile());

            }


                String code = AppState.getInstance().currentListing.getMobileCountryCode();


            Country displayCountry;
                // The listing's mobileCountryCode holds the country code. Null, "0" or "null" fall
                // back to the device locale's country.
                if(code == null || code.equals("0") || code.equals("null")) {

                    Locale locale = getResources().getConfiguration().locale;

                    String defaultCountry = locale.getCountry();
                   displayCountry = CountryLookup.fromName(defaultCountry);

                    localisationView.setText(displayCountry.getDisplayName());

            } else {

                    displayCountry = CountryLookup.fromCode(code);
                    localisationView.setText(displayCountry.getDisplayName());

                }
            // The dial code is stored without its first character, so a dial code of "+33" would
            // be saved as "33". This writes the listing on every resume, even when the user only
            // views the screen.
            AppState.getInstance().currentListing.setMobileCountryCode(displayCountry.getDialCode().substring(1));

        }
    }

    /**
     * click retour
     * @param view
     */
    public void retour(View view) {
        onBackPressed();
    }

    /**
     * clck valider
     * @param view
     */
    public void valider(View view) {

        // At least nine characters are needed and the content is not otherwise checked; only a
        // valid length sends the number.
        if(phoneEditText.getText().toString() == null
                || phoneEditText.getText().toString().equals("")
                || phoneEditText.getText().length() < 9
                ){

            phoneEditText.setError(getString(R.string.phone_invalide));
        } else {

            sendPhoneNumber();
        }


    }
}
