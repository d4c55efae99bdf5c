/*
 * Handles the report button of the loading-state choice dialog, offered only while bubbleUsers is
 * empty. It calls signalUser on the bubble view for the listing, then closes the dialog.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;

import com.dradedor.saumo.model.Listing;

class ReportConfirmListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    ReportConfirmListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.touchListener.bubbleView.signalUser(this.listing);
        dialog.cancel();
    }

}
