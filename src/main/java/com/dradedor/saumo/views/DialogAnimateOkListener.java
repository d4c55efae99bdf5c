/*
 * Handles Ok on the already-present notice in the loading-state flow. The listing's bubble
 * animates back to the base thumbnail size and the dialog closes; no list or flag changes.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.animation2.ViewResizeAnimation;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.ImageUtils;

class DialogAnimateOkListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    DialogAnimateOkListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        View view = this.touchListener.bubbleView.activity.bubbleViews.get(this.listing);
        // Shrinks back to the base size, thumbSize scaled by density and rounded. For example,
        // 60 × 2.0 gives 120 px.
        Animation a = new ViewResizeAnimation(view, (float) Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density));
        // Fill-after keeps the view at that size after the animation, instead of reverting to its
        // pre-animation transform.
        a.setFillAfter(true);
        view.startAnimation(a);
        dialog.cancel();
    }

}
