/*
 * Abuse report screen for the user whose id arrives in the "id" intent extra. signalAbuse starts
 * SignalAbuseTask only when at least one of the four reason checkboxes is ticked, and otherwise
 * shows a centred toast. The activity also acts as the report and block callback: each answer is
 * handed to a runnable on the UI thread, SignalAbuseRunnable after a report and SignalDoneRunnable
 * after a block.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.callbacks.BlockCallback;
import com.dradedor.saumo.callbacks.ReportCallback;
import com.dradedor.saumo.network.AppState;

import java.util.HashMap;

public class SignalAbuse extends Activity implements BlockCallback, ReportCallback{

    /**
     * Views looked up once in onCreate; the checkboxes and message field hold the report input.
     */
    RelativeLayout waitingScreen;
    CheckBox reason1CheckBox;
    CheckBox reason2CheckBox;
    CheckBox reason3CheckBox;
    CheckBox reason4CheckBox;
    EditText messageField;

    /**
     * Stays 0 when the intent carries no "id" extra.
     */
    int userId = 0;
    /**
     * runOnUiThread moves the follow-up onto the main thread, so this callback may be called from
     * any thread.
     */
    @Override
    public void onReported(HashMap response) {
        runOnUiThread(new SignalAbuseRunnable(this));
    }

    /**
     * Same hand-off to the UI thread as onReported, with a different runnable.
     */
    @Override
    public void onBlocked(HashMap response) {
        runOnUiThread(new SignalDoneRunnable(this));
    }

    public void clickBack(View v){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
        setContentView(R.layout.activity_signal_abuse);

        waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
        reason1CheckBox = (CheckBox)findViewById(R.id.reason1);
        reason2CheckBox = (CheckBox)findViewById(R.id.reason2);
        reason3CheckBox = (CheckBox)findViewById(R.id.reason3);
        reason4CheckBox = (CheckBox)findViewById(R.id.reason4);

        messageField = (EditText)findViewById(R.id.message);


        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("id")){
            userId = extras.getInt("id");
        }
    }
    @Override
    protected void onDestroy() {
        this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(AppState.restartApp(this))return;
    }
    @Override
    protected void onStop() {
        this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onStop();
    }

    /**
     * Report button handler; the four checkboxes are joined with ||, so any single ticked reason
     * is enough to start the task.
     */
    public void signalAbuse(View v){
        if(reason1CheckBox.isChecked() || reason2CheckBox.isChecked() || reason3CheckBox.isChecked() || reason4CheckBox.isChecked()){
            new SignalAbuseTask(this).execute();
        }else{
            Toast toast = Toast.makeText(this, "Veuillez choisir au moins un ou plusieurs motifs de signalisation", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
