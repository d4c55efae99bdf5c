/*
 * Sends an abuse report for the user on the SignalAbuse screen. onPreExecute runs first on the UI
 * thread and shows the waiting screen. doInBackground then collects the message text and the four
 * reason checkboxes and calls ConversationApi.signalUser. SignalDoneRunnable is the shown runnable
 * that sets the screen back to GONE.
 */
package com.dradedor.saumo.activities;

import android.os.AsyncTask;
import android.view.View;

import com.dradedor.saumo.api.ConversationApi;

import java.util.ArrayList;

class SignalAbuseTask extends AsyncTask<Void, Void, Void> {
    final SignalAbuse abuseActivity;

    SignalAbuseTask(SignalAbuse abuseActivity) {
        this.abuseActivity = abuseActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String content = abuseActivity.messageField.getText().toString();
        // Position i holds checkbox i+1. For example, with only reasons 2 and 4 ticked, the list
        // is [false, true, false, true].
        ArrayList<Boolean> reasons = new ArrayList<>();
        reasons.add(abuseActivity.reason1CheckBox.isChecked());
        reasons.add(abuseActivity.reason2CheckBox.isChecked());
        reasons.add(abuseActivity.reason3CheckBox.isChecked());
        reasons.add(abuseActivity.reason4CheckBox.isChecked());
        ConversationApi.getInstance(abuseActivity).signalUser(abuseActivity.userId, content, reasons, abuseActivity);
        return null;
    }

    @Override
    protected void onPreExecute() {
        abuseActivity.waitingScreen.setVisibility(View.VISIBLE);
    }
}
