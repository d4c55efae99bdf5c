/*
 * Runnable that shows a short toast with the ereur_data string resource; handleErrorCode posts it
 * on the UI thread for HTTP 500.
 */
package com.dradedor.saumo.network;

import android.app.Activity;
import android.widget.Toast;

import com.dradedor.saumo.R;

class ServerErrorToast implements Runnable {
    private final Activity activity;

    ServerErrorToast(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.ereur_data, Toast.LENGTH_SHORT).show();
    }
}
