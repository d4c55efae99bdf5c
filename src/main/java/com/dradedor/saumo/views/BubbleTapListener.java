/*
 * Turns a single tap on a bubble's picture into opening that user's card, found by searching the
 * activity's bubble map for this picture or its frame.
 */
package com.dradedor.saumo.views;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.activities.OneBulleActivity;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;

import java.util.Iterator;

class BubbleTapListener extends GestureDetector.SimpleOnGestureListener {

    final CircleImageBulleView circleView;

    BubbleTapListener(CircleImageBulleView circleView) {
        this.circleView = circleView;
    }

    /**
     * A tap opens the card of the bubble's user: the listing whose view in bubbleViews is this
     * picture's bubble (the une_bulle frame around it).
     */
    public boolean onSingleTapUp(MotionEvent e) {
        // Needs BullesActivity.instance and its bubbleViews to be set when the tap arrives.
        Iterator iterator = BullesActivity.instance.bubbleViews.keySet().iterator();
        while (iterator.hasNext()) {
            Listing listing = (Listing) iterator.next();
            View bubble = (View) BullesActivity.instance.bubbleViews.get(listing);
            // Identity checks: the map holds either this picture itself or the frame that contains
            // it.
            if (bubble == this.circleView || bubble == this.circleView.getParent()) {
                // Set before startActivity, since the intent carries no extras.
                AppState.getInstance().selectedListing = listing;
                BullesActivity.instance.startActivity(new Intent(BullesActivity.instance, OneBulleActivity.class));
                return true;
            }
        }
        // Returning false marks the tap as not handled here.
        return false;
    }

}
