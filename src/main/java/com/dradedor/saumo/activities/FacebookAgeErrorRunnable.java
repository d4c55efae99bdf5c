/*
 * Posted to the UI thread by FacebookProfileRunnable when the Facebook birthday fails
 * isAdultBirthDate. It shows the age_verif string as a short toast and hides the home screen's
 * waiting overlay.
 */
package com.dradedor.saumo.activities;

import android.view.View;
import android.widget.Toast;

import com.dradedor.saumo.R;

class FacebookAgeErrorRunnable implements Runnable {
    final FacebookProfileRunnable profileRunnable;

    FacebookAgeErrorRunnable(FacebookProfileRunnable profileRunnable) {
        this.profileRunnable = profileRunnable;
    }

    public void run() {
        CharSequence charSequence = profileRunnable.userCallback.sessionCallback.accueilActivity.activityContext.getResources().getString(R.string.age_verif);
        Toast toast = Toast.makeText(profileRunnable.userCallback.sessionCallback.accueilActivity.activityContext, charSequence, Toast.LENGTH_SHORT);
        toast.show();
        // Hiding the overlay lets the user act again, since no profile is saved on this path.
        profileRunnable.userCallback.sessionCallback.accueilActivity.waitingScreen.setVisibility(View.GONE);
    }
}
