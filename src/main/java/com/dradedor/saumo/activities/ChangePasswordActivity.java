/*
 * Password-change screen. valider checks the old, new and confirmation fields in that order and
 * stops at the first failure, putting an error on that field. Once all pass, it writes the new
 * password into AppState's current listing and calls startPasswordChange. That method shows the
 * waiting overlay and runs ChangePasswordRunnable on a new thread with the listing's email and the
 * old and confirmed passwords.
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

public class ChangePasswordActivity extends Activity
{
    RelativeLayout waitingLayout;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    

    /**
     * Making the overlay clickable lets it consume touches while the request runs. The runnable
     * gets this activity twice, as ChangePasswordActivity.this and as this, and both are the same
     * object.
     */
    private void startPasswordChange(String name, String oldPassword, String newPassword) {
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.setClickable(true);
        
        ServerClient webService = new ServerClient();
        Runnable runnable = new ChangePasswordRunnable(ChangePasswordActivity.this, name,
                oldPassword, newPassword, webService, this);
        new Thread(runnable).start();
    }

    /**
     * super.onBackPressed finishes the activity first, and the overlay is hidden afterwards so it
     * is not left showing.
     */
    @Override
    public void onBackPressed() {    // Override soft key back
        super.onBackPressed();

        waitingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        waitingLayout = (RelativeLayout) findViewById(R.id.waitingScreen);

        // Initiate fields
        oldPasswordField = (EditText) findViewById(R.id.editText_oldPass);
        newPasswordField = (EditText) findViewById(R.id.editText_newMdp);
        confirmPasswordField = (EditText) findViewById(R.id.editText_newMdpverif);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (AppState.restartApp(ChangePasswordActivity.this)) {
            return;
        }
    }

    public void retour(View view){
        onBackPressed();
    }
    
    /**
     * The new password must be non-empty and at least 6 characters long, so "abc12" (length 5) is
     * rejected at the second check. The confirmation is compared with equals, so case and trailing
     * spaces count.
     */
    public void valider(View view){
        if (oldPasswordField.getText().toString() == null ||
            oldPasswordField.getText().toString().equals("")) {
                oldPasswordField.setError(getString(R.string.mdp_not_valid));
        } else if (newPasswordField.getText().toString() == null ||
            newPasswordField.getText().toString().equals("") ||
            newPasswordField.getText().length() < 6) {
                newPasswordField.setError(getString(R.string.mdp_not_valid));
        } else if (confirmPasswordField.getText().toString() == null ||
            confirmPasswordField.getText().toString().equals("")) {
                confirmPasswordField.setError(getString(R.string.mdp_not_valid));
        } else if (!confirmPasswordField.getText().toString().equals(
            newPasswordField.getText().toString())) {
                confirmPasswordField.setError(getString(R.string.mdp_not_equal));
        } else {
            // The listing's password is changed before the request starts, not after a server
            // reply.
            AppState.getInstance().currentListing.setPassword(newPasswordField.getText().toString());
            startPasswordChange(AppState.getInstance().currentListing.getEmail(),
                                oldPasswordField.getText().toString(),
                                confirmPasswordField.getText().toString());
        }
    }
}
