/*
 * Acts on the conversation that ConversationTouchListener remembered, removing the logged-in user
 * through the adapter.
 */
package com.dradedor.saumo.adapters;

import android.content.DialogInterface;

import com.dradedor.saumo.network.AppState;

/**
 * Removes the current user from the conversation of the row that was tapped twice, as
 * DeleteConversationListener does for a deletion.
 */
class LeaveConversationListener implements DialogInterface.OnClickListener {
    final ConversationTouchListener touchListener;

    LeaveConversationListener(ConversationTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // currentListing is passed as the participant, so it must be set when the button is
        // pressed.
        touchListener.adapter.removeParticipant(touchListener.conversation, AppState.getInstance().currentListing);
        // dismiss(), unlike cancel(), skips any OnCancelListener on the dialog.
        dialog.dismiss();
    }
}
