/*
 * Handles the block button of the non-loading choice dialog, shown only while bubbleUsers is
 * empty. It passes the bubble view and listing to BubbleFieldView.removeUserBubble, then cancels
 * the dialog.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;

import com.dradedor.saumo.model.Listing;

class BlockPersonListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    BlockPersonListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        BubbleFieldView.removeUserBubble(this.touchListener.bubbleView, this.listing);
        dialog.cancel();
    }

}
