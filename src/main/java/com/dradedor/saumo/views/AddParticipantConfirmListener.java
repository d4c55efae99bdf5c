/*
 * Handles the add-participant button in the dialog BubbleTouchListener shows while AppState
 * reports loading: it adds the listing to bubbleUsers, enlarges its bubble and closes the dialog.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.animation2.ViewResizeAnimation;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.ImageUtils;

class AddParticipantConfirmListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    AddParticipantConfirmListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.touchListener.bubbleView.activity.bubbleUsers.add(this.listing);
        View view = this.touchListener.bubbleView.activity.bubbleViews.get(this.listing);
        // The target size is the density-scaled thumbnail size times ImageUtils.ratio. For
        // example, thumbSize 60 at density 2.0 gives 120, and a ratio of 1.5 makes that 180 px.
        Animation a = new ViewResizeAnimation(view, ((float) Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density)) * ImageUtils.ratio);
        a.setFillAfter(true);
        view.startAnimation(a);
        dialog.cancel();
    }

}
