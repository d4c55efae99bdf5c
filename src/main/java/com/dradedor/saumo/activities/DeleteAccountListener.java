/*
 * Handler for the delete-account confirmation button. It moves the deletion request onto a new
 * thread, using DeleteAccountRunnable, and cancels the dialog straight away without waiting for
 * the server.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradedor.saumo.network.ServerClient;

class DeleteAccountListener implements DialogInterface.OnClickListener {
    final ProfilActivity profilActivity;
    private final Activity activity;
    private final ServerClient webService;

    DeleteAccountListener(ProfilActivity profilActivity, ServerClient webService, Activity activity) {
        this.profilActivity = profilActivity;
        this.webService = webService;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A separate thread keeps the blocking web-service call off the UI thread that delivers
        // the click.
        Thread thread = new Thread(new DeleteAccountRunnable(this, webService, activity));
        thread.start();
        dialog.cancel();
    }
}
