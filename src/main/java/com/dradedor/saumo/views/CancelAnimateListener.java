/*
 * Handles the cancel button of the non-loading choice dialog. It returns the listing's bubble to
 * the base thumbnail size and closes the dialog without touching bubbleUsers or AppState.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.animation2.ViewResizeAnimation;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.ImageUtils;

class CancelAnimateListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    CancelAnimateListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        View view = this.touchListener.bubbleView.activity.bubbleViews.get(this.listing);
        // The base size is thumbSize multiplied by display density and rounded to whole pixels,
        // and fill-after holds it once the animation ends.
        Animation a = new ViewResizeAnimation(view, (float) Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density));
        a.setFillAfter(true);
        view.startAnimation(a);
        dialog.cancel();
    }

}
