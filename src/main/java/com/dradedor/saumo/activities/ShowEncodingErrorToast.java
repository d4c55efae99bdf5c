/*
 * Posted by FacebookLoginTask when building a request part fails on encoding; shows a short French
 * message asking the user to retry.
 */
package com.dradedor.saumo.activities;

import android.widget.Toast;

class ShowEncodingErrorToast implements Runnable {
    final FacebookLoginTask task;

    ShowEncodingErrorToast(FacebookLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(
                this.task.activity, "Une erreur est survenue, merci de réessayer", Toast.LENGTH_SHORT).show();
    }
}
