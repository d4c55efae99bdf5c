/*
 * Shows the connection-error toast; it must be posted to the UI thread, which the caller does
 * through runOnUiThread.
 */
package com.dradedor.saumo.network;

import android.app.Activity;
import android.widget.Toast;

import com.dradedor.saumo.R;

/**
 * Posted with runOnUiThread when a request got no answer (code -1): a short toast asking to retry
 * with a connection.
 */
class ConnectionErrorToast implements Runnable {
    final ServerClient client;
    private final Activity activity;

    ConnectionErrorToast(ServerClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity serves only as the context for the toast.
        Toast.makeText(activity, R.string.internet_requis_ressayer, Toast.LENGTH_SHORT).show();
    }
}
