/*
 * Runs on a worker thread for a Facebook user just loaded by FacebookUserCallback. It downloads
 * the large profile picture and crops it to a 300×300 thumbnail. It then checks that email,
 * birthday, first name and last name are all non-empty, and checks the birthday against the adult
 * rule. If every check passes, it copies these fields into the current listing and starts the home
 * screen's background load. The failure branches post toast runnables to the UI thread.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.dradedor.saumo.network.AppState;
import com.facebook.model.GraphUser;

import java.io.InputStream;
import java.net.URL;

class FacebookProfileRunnable implements Runnable {
    final FacebookUserCallback userCallback;
    private final GraphUser user;
    private final Activity activity;

    FacebookProfileRunnable(FacebookUserCallback userCallback, GraphUser user, Activity activity) {
        this.userCallback = userCallback;
        this.user = user;
        this.activity = activity;
    }

    public void run() {
        try {
            // A blocking network read, which is why this runs off the UI thread.
            InputStream inputStream = (InputStream) new URL("https://graph.facebook.com/" + user.getId() + "/picture?type=large").getContent();
            Bitmap profilBitmap = BitmapFactory.decodeStream(inputStream);
            // On réduit la photo en miniature
            profilBitmap = ThumbnailUtils.extractThumbnail(profilBitmap, 300, 300);
            // The photo and pendingText are set before any check, so they stay set even when
            // validation fails below.
            AppState.getInstance().currentListing.setPhoto(profilBitmap);
            userCallback.sessionCallback.accueilActivity.pendingText = "saumo.jpg";
            boolean ok = true;
            //On vérifie si les infos ont été renseignées sur Facebook et on demande à l'utilisateur
            //de remplir les infos manquantes
            if (user.asMap().get("email") == null || user.asMap().get("email").toString() == null || user.asMap().get("email").toString().equals("")) {
                ok = false;
            }
            if (user.asMap().get("birthday") == null || user.asMap().get("birthday").toString() == null || user.asMap().get("birthday").toString().equals("")) {
                ok = false;
            }
            if (user.getFirstName() == null || user.getFirstName().equals("")) {
                ok = false;
            }
            if (user.getLastName() == null || user.getLastName().equals("")) {
                ok = false;
            }
            // The home screen's activityContext is cast to Activity here, while the catch block
            // below uses the activity field.
            if (!ok) {
                ((Activity) userCallback.sessionCallback.accueilActivity.activityContext).runOnUiThread(new FacebookNoInfoRunnable(this));
            } else {
                // isAdultBirthDate receives the raw Facebook birthday string; the same string is
                // converted to milliseconds by parseBirthDateMillis on the success path.
                if (!userCallback.sessionCallback.accueilActivity.isAdultBirthDate(user.asMap().get("birthday").toString())) {
                    ((Activity) userCallback.sessionCallback.accueilActivity.activityContext).runOnUiThread(new FacebookAgeErrorRunnable(this));
                } else {
                    // On fait persister les données
                    AppState.getInstance().currentListing.setBirthDate(userCallback.sessionCallback.accueilActivity.parseBirthDateMillis(user.asMap().get("birthday").toString()));
                    AppState.getInstance().currentListing.setEmail(user.asMap().get("email").toString());
                    // Any gender value other than "male", or none, stores the listing as not male.
                    if ("male".equals(user.asMap().get("gender"))) {
                        AppState.getInstance().currentListing.setMale(true);
                    } else {
                        AppState.getInstance().currentListing.setMale(false);
                    }
                    // Names and social id are stored only after the age check passes, so a
                    // rejected user leaves them untouched.
                    AppState.getInstance().currentListing.setLastName(user.getLastName());
                    AppState.getInstance().currentListing.setFirstName(user.getFirstName());
                    AppState.getInstance().currentListing.setSocialId(user.getId());
                    // Called from this worker thread, after every listing field has been filled.
                    userCallback.sessionCallback.accueilActivity.startBackgroundLoad();
                }
            }
        } catch (Exception e) {
            // Any exception from the download, the decoding or the field reads ends here and posts
            // a HideViewRunnable to the UI thread.
            activity.runOnUiThread(new HideViewRunnable(this));
            e.printStackTrace();
        }
    }
}
