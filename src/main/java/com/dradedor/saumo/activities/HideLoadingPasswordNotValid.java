/*
 * Posted by FacebookLoginTask when the 403 check ends the login; hides the activity's waiting
 * screen on the UI thread.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideLoadingPasswordNotValid implements Runnable {
    final FacebookLoginTask task;

    HideLoadingPasswordNotValid(FacebookLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.waitingScreen.setVisibility(View.GONE);
    }
}
