/*
 * Leaves the conversation row and the shared list unchanged; cancel() rather than dismiss() also
 * lets any cancel listener on the dialog run.
 */
package com.dradedor.saumo.adapters;

import android.content.DialogInterface;

/**
 * The "Non" button of the conversation dialog: it only closes the dialog.
 */
class DismissListener implements DialogInterface.OnClickListener {
    final ConversationTouchListener touchListener;

    DismissListener(ConversationTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
