/*
 * Posted to the UI thread by FacebookProfileRunnable when the email, birthday, first name or last
 * name is missing. It shows the facebook_no_info string as a long toast and hides the home
 * screen's waiting overlay.
 */
package com.dradedor.saumo.activities;

import android.view.View;
import android.widget.Toast;

import com.dradedor.saumo.R;

class FacebookNoInfoRunnable implements Runnable {
    final FacebookProfileRunnable profileRunnable;

    FacebookNoInfoRunnable(FacebookProfileRunnable profileRunnable) {
        this.profileRunnable = profileRunnable;
    }

    public void run() {
        CharSequence charSequence = profileRunnable.userCallback.sessionCallback.accueilActivity.activityContext.getResources().getString(R.string.facebook_no_info);
        // LENGTH_LONG, unlike the age error, gives the user more time to read which data to fill
        // in.
        Toast toast = Toast.makeText(profileRunnable.userCallback.sessionCallback.accueilActivity.activityContext, charSequence, Toast.LENGTH_LONG);
        toast.show();
        profileRunnable.userCallback.sessionCallback.accueilActivity.waitingScreen.setVisibility(View.GONE);
    }
}
