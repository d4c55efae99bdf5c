/*
 * Posted at the end of PasswordRecoveryRunnable when no earlier branch returned; it hides the
 * BadPasswordActivity waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class RecoverMailSentRunnable implements Runnable {
    final PasswordRecoveryRunnable recoverTask;

    RecoverMailSentRunnable(PasswordRecoveryRunnable recoverTask) {
        this.recoverTask = recoverTask;
    }

    @Override
    public void run() {
        recoverTask.activity.waitingScreen.setVisibility(View.GONE);
    }
}
