/*
 * The server call runs in doInBackground; the local participant list and the screen are updated
 * only afterwards, on the UI thread.
 */
package com.dradedor.saumo.adapters;

import android.app.Activity;
import android.os.AsyncTask;

import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;

/**
 * Removes one participant from a conversation on the server, then drops it from the
 * conversation's participants and reloads the screen's data, which also drops a conversation the
 * current user has left. The adapter's context must be a BullesActivity.
 */
class UpdateMemberTask extends AsyncTask<Void, Void, Void> {
    final ConversationAdapter adapter;
    private final Contact contact;
    private final Listing participant;

    UpdateMemberTask(ConversationAdapter adapter, Contact contact, Listing participant) {
        this.adapter = adapter;
        this.contact = contact;
        this.participant = participant;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Nothing is returned or checked, so the local removal below happens even when the server
        // call fails.
        ConversationApi.getInstance((Activity) adapter.context).removeUserFromConversation(contact, participant);
        return null;
    }

    @Override
    protected void onPostExecute(Void input) {
        super.onPostExecute(input);
        // Removal uses equals on the participant list; an absent participant leaves it unchanged.
        contact.getFilteredContacts().remove(participant);
        // Notifies the rows before the screen refresh.
        adapter.notifyDataSetChanged();
        ((BullesActivity) adapter.context).refreshView();
    }
}
