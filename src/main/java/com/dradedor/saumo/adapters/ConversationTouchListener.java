/*
 * Turns two quick touches on a conversation row into a confirm dialog. Each ACTION_DOWN is timed
 * against the adapter's shared lastClickTime. A gap of 300 ms or less sets confirming and shows a
 * ConfirmDialog whose yes button deletes or leaves the conversation and whose no button dismisses
 * it; a longer gap clears confirming.
 */
package com.dradedor.saumo.adapters;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.views.ConfirmDialog;

class ConversationTouchListener implements View.OnTouchListener {
    final ConversationAdapter adapter;
    /**
     * The conversation of the row this listener was set on.
     */
    final Contact conversation;

    ConversationTouchListener(ConversationAdapter adapter, Contact conversation) {
        this.adapter = adapter;
        this.conversation = conversation;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(
            View v,
            MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long clickTime = System.currentTimeMillis();
                // a second tap within 300 ms asks for confirmation
                if (clickTime - adapter.lastClickTime <= 300) {
                    adapter.confirming = true;
                    ConfirmDialog cBuilder = new ConfirmDialog(adapter.context);
                    // If the conversation type equals the current listing's user id, the offered
                    // action is to delete it; otherwise it is to leave it.
                    if (conversation.getType() == AppState.getInstance().currentListing.getUserId()) {
                        cBuilder.setMessage(adapter.context.getString(R.string.alert_conv_adapter_title));
                        cBuilder.setPositiveButton(adapter.context.getString(R.string.alert_response_oui), new DeleteConversationListener(this));
                    } else {
                        cBuilder.setMessage(adapter.context.getString(R.string.alert_conv_adapter_get_out_title));
                        cBuilder.setPositiveButton(adapter.context.getString(R.string.alert_response_oui), new LeaveConversationListener(this));
                    }
                    cBuilder.setNegativeButton(adapter.context.getString(R.string.alert_response_non), new DismissListener(this));
                    cBuilder.create().show();
                } else {
                    adapter.confirming = false;
                }
                // Stored after both branches, so a third quick tap measures from the second and
                // opens another dialog.
                adapter.lastClickTime = clickTime;
                break;
        }
        // Returns true for every action, so this listener consumes all touch events on the row.
        return true;
    }
}
