/*
 * Receives the result of the Graph "me" request started by FacebookSessionCallback. For a non-null
 * user, it starts FacebookProfileRunnable on a new thread, which downloads the picture and fills
 * the listing.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class FacebookUserCallback implements Request.GraphUserCallback {
    final FacebookSessionCallback sessionCallback;
    private final Activity activity;

    FacebookUserCallback(FacebookSessionCallback sessionCallback, Activity activity) {
        this.sessionCallback = sessionCallback;
        this.activity = activity;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // A null user, as when the request fails, is dropped without any message.
        if (user != null) {
            Thread thread = new Thread(new FacebookProfileRunnable(this, user, activity));
            thread.start();
        }
    }
}
