/*
 * Posted on the UI thread when the 205 server-response check of PasswordRecoveryRunnable fails; it
 * hides the BadPasswordActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class RecoverFacebookAccountRunnable implements Runnable {
    final PasswordRecoveryRunnable recoverTask;

    RecoverFacebookAccountRunnable(PasswordRecoveryRunnable recoverTask) {
        this.recoverTask = recoverTask;
    }

    @Override
    public void run() {
        recoverTask.activity.waitingScreen.setVisibility(View.GONE);
    }
}
