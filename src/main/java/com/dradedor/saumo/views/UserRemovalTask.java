/*
 * Blocks a user, then removes or resets that user's bubble. First, on the UI thread, the activity
 * is flagged as adding users and refreshed with a message. The block call then runs on a
 * background thread. Afterwards, the listings that share the clicked bubble's view are found in
 * bubbleViews to decide the outcome.
 */
package com.dradedor.saumo.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.animation2.ViewResizeAnimation;
import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.ImageUtils;

import java.util.Iterator;

class UserRemovalTask extends AsyncTask<Void, Void, Void> {

    final BubbleFieldView bubbleView;
    private final Listing listing;

    UserRemovalTask(BubbleFieldView bubbleView, Listing listing) {
        this.bubbleView = bubbleView;
        this.listing = listing;
    }

    @Override
    protected void onPreExecute() {
        this.bubbleView.activity.addingUsers = true;
        this.bubbleView.activity.refreshViewWithMessage();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on AsyncTask's worker thread, between onPreExecute and onPostExecute, which both
        // run on the UI thread.
        ConversationApi.getInstance((Activity) this.bubbleView.activity).blockUser(this.listing, this.bubbleView.activity);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BullesActivity.instance.scheduleRefresh();
        View itemClicked = this.bubbleView.activity.bubbleViews.get(this.listing);
        boolean contactFound = false;
        Listing listingOfView = null;
        // Every entry is checked, because any listing whose view equals the clicked one counts,
        // not only the given listing.
        Iterator iterator = BullesActivity.instance.bubbleViews.keySet().iterator();
        while (iterator.hasNext()) {
            Listing s = (Listing) iterator.next();
            if (((View) BullesActivity.instance.bubbleViews.get(s)).equals(itemClicked)) {
                Log.e("SAUMO", "User " + s.getUserId());
                // A listing that is not a bubble user leaves extraList, and scanning continues.
                if (!BullesActivity.instance.bubbleUsers.contains(s)) {
                    Log.e("SAUMO", "User not contained");
                    listingOfView = s;
                    BullesActivity.instance.extraList.remove(BullesActivity.instance.extraList.indexOf(s));
                } else {
                    // A bubble user stops the scan: its bubble shrinks back to base size, it
                    // leaves bubbleUsers and the background redraws.
                    Log.e("SAUMO", "User contained");
                    Animation a = new ViewResizeAnimation(itemClicked, (float) Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density));
                    a.setFillAfter(true);
                    itemClicked.startAnimation(a);
                    BullesActivity.instance.bubbleUsers.remove(s);
                    BullesActivity.instance.backgroundView.invalidate();
                    listingOfView = s;
                    contactFound = true;
                    break;
                }
            }
        }
        // When no match was a bubble user, the bubble shrinks to zero and the last non-member
        // match leaves bubbleViews; user details reload once the animation ends.
        if (!contactFound) {
            Animation a1 = new ViewResizeAnimation(itemClicked, 0.0f);
            itemClicked.startAnimation(a1);
            BullesActivity.instance.bubbleViews.remove(listingOfView);
            a1.setAnimationListener(new RemovalAnimationListener(this));
        }
    }

}
