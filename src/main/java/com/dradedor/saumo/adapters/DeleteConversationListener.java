/*
 * Handles the yes button of the delete dialog opened by ConversationTouchListener. It casts the
 * adapter's context to BullesActivity, shows its waiting screen with a deletion message and sets
 * hasConversation. It then deletes the touched conversation through the adapter, stops and
 * restarts the bubble refresh, notifies the adapter and dismisses the dialog.
 */
package com.dradedor.saumo.adapters;

import android.content.DialogInterface;
import android.view.View;

import com.dradedor.saumo.activities.BullesActivity;

class DeleteConversationListener implements DialogInterface.OnClickListener {
    /**
     * The touch listener whose adapter and conversation this click acts on.
     */
    final ConversationTouchListener touchListener;

    DeleteConversationListener(ConversationTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        ((BullesActivity) touchListener.adapter.context).waitingScreen.setVisibility(View.VISIBLE);
        ((BullesActivity) touchListener.adapter.context).waitingScreen.isClickable();
        ((BullesActivity) touchListener.adapter.context).waitingText.setText("Suppression de la conversation");
        ((BullesActivity) touchListener.adapter.context).hasConversation = true;
        // Deletes the conversation of the row that was tapped twice.
        touchListener.adapter.deleteConversation(touchListener.conversation);
        ((BullesActivity) touchListener.adapter.context).stopRefreshing();
        ((BullesActivity) touchListener.adapter.context).refreshBubbles();
        touchListener.adapter.notifyDataSetChanged();
        dialog.dismiss();

    }


}
