package com.dradedor.saumo.activities;

import android.view.View;

/**
 * Posted when the login ends without success (a rejected respcode, an unexpected server-response
 * or an error); hides the waiting screen on the UI thread.
 */
class HideLoadingOnServerError implements Runnable {
    final FacebookLoginTask task;

    HideLoadingOnServerError(FacebookLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.waitingScreen.setVisibility(View.GONE);
    }
}
