/*
 * Posted by FacebookLoginTask when the 404 check ends the login; hides the activity's waiting
 * screen on the UI thread.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideLoadingMailNotValid implements Runnable {
    final FacebookLoginTask task;

    HideLoadingMailNotValid(FacebookLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.waitingScreen.setVisibility(View.GONE);
    }
}
