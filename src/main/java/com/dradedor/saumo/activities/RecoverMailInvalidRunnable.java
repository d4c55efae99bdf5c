/*
 * Posted when the 404 server-response check in PasswordRecoveryRunnable fails; it hides the
 * BadPasswordActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class RecoverMailInvalidRunnable implements Runnable {
    final PasswordRecoveryRunnable recoverTask;

    RecoverMailInvalidRunnable(PasswordRecoveryRunnable recoverTask) {
        this.recoverTask = recoverTask;
    }

    @Override
    public void run() {
        recoverTask.activity.waitingScreen.setVisibility(View.GONE);
    }
}
