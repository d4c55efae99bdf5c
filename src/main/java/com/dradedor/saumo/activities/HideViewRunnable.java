/*
 * Hides the waiting screen of the AccueilActivity reached through the task's userCallback and
 * sessionCallback fields, and is meant to run on the UI thread.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class HideViewRunnable implements Runnable {
    final FacebookProfileRunnable task;

    HideViewRunnable(FacebookProfileRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.userCallback.sessionCallback.accueilActivity.waitingScreen.setVisibility(View.GONE);
    }
}
