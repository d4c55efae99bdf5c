/*
 * Mobile confirmation screen. valider refuses an empty code and otherwise calls submitCode, which
 * shows the waiting overlay and runs ConfirmMobileRunnable on a new thread with this activity.
 * retour instead marks the current listing's mobile as unconfirmed and sets
 * NewNumActivity.finishOnResume before going back.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ServerClient;

public class ConfirmMobileActivity extends Activity
{
    EditText codeField;
    RelativeLayout waitingLayout;

    /**
     * The overlay is made clickable so it consumes touches while the request runs.
     */
    private void submitCode() {
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.setClickable(true);

        ServerClient webService = new ServerClient();
        Runnable runnable = new ConfirmMobileRunnable(ConfirmMobileActivity.this, webService, this);
        new Thread(runnable).start();
    }

    @Override
    public void onBackPressed() {    // Override soft key back
        super.onBackPressed();

        waitingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_mobile);
        waitingLayout = (RelativeLayout) findViewById(R.id.waitingScreen);
        codeField = (EditText) findViewById(R.id.edit_code);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (AppState.restartApp(ConfirmMobileActivity.this)) {
            return;
        }
    }

    /**
     * Both values are set before onBackPressed finishes this screen, so they are already in place
     * when the previous screen resumes.
     */
    public void retour(View view){
        AppState.getInstance().currentListing.setMobileConfirmed(false);
        NewNumActivity.finishOnResume = true;
        onBackPressed();
    }

    public void valider(View view){
        if (codeField.getText().toString() == null ||
            codeField.getText().toString().equals("")) {
                codeField.setError(getString(R.string.code_invalid));
        } else {
            submitCode();
        }
    }
}
