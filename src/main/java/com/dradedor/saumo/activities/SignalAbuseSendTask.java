package com.dradedor.saumo.activities;

import android.os.AsyncTask;

import com.dradedor.saumo.api.ConversationApi;

/**
 * Once the report is sent, blocks the reported user in the background through ConversationApi.
 */
class SignalAbuseSendTask extends AsyncTask<Void, Void, Void> {
    final SignalAbuseRunnable signalRunnable;

    SignalAbuseSendTask(SignalAbuseRunnable signalRunnable) {
        this.signalRunnable = signalRunnable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ConversationApi.getInstance(signalRunnable.abuseActivity).blockUser(signalRunnable.abuseActivity.userId, signalRunnable.abuseActivity);
        return null;
    }
}
