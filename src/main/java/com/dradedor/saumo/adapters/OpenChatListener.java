/*
 * Each row gets its own listener, with the position captured when the row is bound.
 */
package com.dradedor.saumo.adapters;

import android.content.Intent;
import android.view.View;

import com.dradedor.saumo.activities.ChatActivity;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.network.AppState;

/**
 * Opens the conversation of one row in ChatActivity, through contactStore as the conversation
 * strip's item click does. While isLoading is set, only the conversation being updated opens.
 */
class OpenChatListener implements View.OnClickListener {
    final ConversationAdapter adapter;
    private final int position;

    OpenChatListener(ConversationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed at creation, so a list changed since binding makes this pick
        // another row.
        Contact conversation = (Contact) adapter.getItem(position);
        // Example: loading with contactStore id 7, tapping id 9 is ignored and tapping 7 opens; a
        // null contactStore blocks every tap.
        if (AppState.getInstance().isLoading
                && (AppState.getInstance().contactStore == null
                || conversation.getContactId() != AppState.getInstance().contactStore.getContactId())) {
            return;
        }
        // Must be set before startActivity, since the intent carries no extras.
        AppState.getInstance().contactStore = conversation;
        adapter.context.startActivity(new Intent(adapter.context, ChatActivity.class));
    }
}
