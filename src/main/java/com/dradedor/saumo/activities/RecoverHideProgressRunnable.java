/*
 * Posted right after the recovery call returns, before any check, to hide the BadPasswordActivity
 * waiting screen.
 */
package com.dradedor.saumo.activities;

import android.view.View;

class RecoverHideProgressRunnable implements Runnable {
    final PasswordRecoveryRunnable recoverTask;

    RecoverHideProgressRunnable(PasswordRecoveryRunnable recoverTask) {
        this.recoverTask = recoverTask;
    }

    @Override
    public void run() {
        recoverTask.activity.waitingScreen.setVisibility(View.GONE);
    }
}
