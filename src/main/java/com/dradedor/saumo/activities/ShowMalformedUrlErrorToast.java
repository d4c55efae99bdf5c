/*
 * Posted by FacebookLoginTask when the image address is malformed; shows a short French message
 * asking the user to retry.
 */
package com.dradedor.saumo.activities;

import android.widget.Toast;

class ShowMalformedUrlErrorToast implements Runnable {
    final FacebookLoginTask task;

    ShowMalformedUrlErrorToast(FacebookLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(
                this.task.activity, "Une erreur est survenue, merci de réessayer", Toast.LENGTH_SHORT).show();
    }
}
