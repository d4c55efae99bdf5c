/*
 * Posted on the UI thread when handleErrorCode rejects the recovery call's code; it hides the
 * BadPasswordActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class RecoverFailedRunnable implements Runnable {
    final PasswordRecoveryRunnable recoverTask;

    RecoverFailedRunnable(PasswordRecoveryRunnable recoverTask) {
        this.recoverTask = recoverTask;
    }

    @Override
    public void run() {
        recoverTask.activity.waitingScreen.setVisibility(View.GONE);
    }
}
