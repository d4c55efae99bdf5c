/*
 * Ends the abuse-report flow on the UI thread: hides the waiting screen, shows the signaling_done
 * toast centred, then finishes the SignalAbuse screen.
 */
package com.dradedor.saumo.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dradedor.saumo.R;

class SignalDoneRunnable implements Runnable {
    final SignalAbuse abuseActivity;

    SignalDoneRunnable(SignalAbuse abuseActivity) {
        this.abuseActivity = abuseActivity;
    }

    public void run() {
        abuseActivity.waitingScreen.setVisibility(View.GONE);
        Toast toast = Toast.makeText(abuseActivity, abuseActivity.getResources().getString(R.string.signaling_done), Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        abuseActivity.finish();
    }
}
