/*
 * Handles the block button of the loading-state choice dialog, which appears only while
 * bubbleUsers is empty. It asks BubbleFieldView.removeUserBubble to remove the listing's bubble,
 * then closes the dialog.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;

import com.dradedor.saumo.model.Listing;

class BlockConfirmListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    BlockConfirmListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        BubbleFieldView.removeUserBubble(this.touchListener.bubbleView, this.listing);
        dialog.cancel();
    }

}
