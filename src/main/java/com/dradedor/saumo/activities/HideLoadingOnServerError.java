package com.dradedor.saumo.activities;

import android.view.View;

/**
 * Posted when handleErrorCode rejects respcode; hides the waiting screen on the UI thread.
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
