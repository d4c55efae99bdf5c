/*
 * Handles the create-conversation button of the dialog BubbleTouchListener shows outside loading
 * state. The bubble shrinks back to base size, the listing joins bubbleUsers, isLoading is set
 * false, and the activity redraws its bubbles from the full list.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.animation2.ViewResizeAnimation;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;

class CreateConversationConfirmListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    CreateConversationConfirmListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        View view = this.touchListener.bubbleView.activity.bubbleViews.get(this.listing);
        Animation a = new ViewResizeAnimation(view, (float) Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density));
        a.setFillAfter(true);
        view.startAnimation(a);
        // The listing is added before updateBubbles so the refreshed bubbles include it.
        this.touchListener.bubbleView.activity.bubbleUsers.add(this.listing);
        // With isLoading false, the next release on a listing takes the non-loading dialog branch
        // again.
        AppState.getInstance().isLoading = false;
        this.touchListener.bubbleView.activity.updateBubbles(this.touchListener.bubbleView.activity.bubbleUsers);
        dialog.cancel();
    }

}
