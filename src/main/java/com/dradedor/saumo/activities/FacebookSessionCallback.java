/*
 * Facebook session status listener for the home screen. Each state change is checked, and only an
 * opened session leads to a "me" Graph request. That request is handed to FacebookUserCallback,
 * which carries on with the profile import.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
    final AccueilActivity accueilActivity;
    private final Activity activity;

    FacebookSessionCallback(AccueilActivity accueilActivity, Activity activity) {
        this.accueilActivity = accueilActivity;
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Closed or failed states and the exception argument are ignored, so an error leaves the
        // screen unchanged.
        if (session.isOpened()) {
            Request request = Request.newMeRequest(session, new FacebookUserCallback(this, activity));
            request.executeAsync();
        }
    }
}
