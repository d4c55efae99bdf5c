/*
 * Handles the report button of the non-loading choice dialog, offered only while there are no
 * bubble users. It hands the listing to the bubble view's signalUser and cancels the dialog.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;

import com.dradedor.saumo.model.Listing;

class ReportPersonListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    ReportPersonListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.touchListener.bubbleView.signalUser(this.listing);
        dialog.cancel();
    }

}
