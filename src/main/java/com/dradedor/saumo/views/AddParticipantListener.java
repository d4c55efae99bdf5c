/*
 * Handles the add-participant button in the dialog BubbleTouchListener shows when AppState is not
 * loading and the listing is not yet a bubble user: it adds the listing to bubbleUsers, enlarges
 * its bubble and closes the dialog.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.animation2.ViewResizeAnimation;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.ImageUtils;

class AddParticipantListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    AddParticipantListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.touchListener.bubbleView.activity.bubbleUsers.add(this.listing);
        View view = this.touchListener.bubbleView.activity.bubbleViews.get(this.listing);
        Animation a = new ViewResizeAnimation(view, ((float) Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density)) * ImageUtils.ratio);
        // Fill-after keeps the enlarged size once the animation ends, instead of snapping back.
        a.setFillAfter(true);
        view.startAnimation(a);
        dialog.cancel();
    }

}
