/*
 * Posted by FacebookLoginTask after the next activity starts on success; hides the waiting screen
 * on the UI thread.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideLoadingOnLoginSuccess implements Runnable {
    final FacebookLoginTask task;

    HideLoadingOnLoginSuccess(FacebookLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.waitingScreen.setVisibility(View.GONE);
    }
}
