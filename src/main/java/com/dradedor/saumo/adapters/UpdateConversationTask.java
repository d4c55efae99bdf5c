/*
 * doInBackground makes the blocking delete call off the UI thread; onPostExecute then updates the
 * shared list and the screen on the UI thread.
 */
package com.dradedor.saumo.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.api.ConversationApi;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.network.AppState;

/**
 * Deletes one conversation on the server, then drops it from the shared conversation list, hides
 * the waiting screen that DeleteConversationListener showed and reloads the screen's data. The
 * adapter's context must be a BullesActivity.
 */
class UpdateConversationTask extends AsyncTask<Void, Void, Void> {
    final ConversationAdapter adapter;
    private final Contact contact;

    UpdateConversationTask(ConversationAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any result is ignored; onPostExecute runs whether or not the server call succeeded.
        ConversationApi.getInstance((Activity) adapter.context).removeConversation(contact);
        return null;
    }

    @Override
    protected void onPostExecute(Void input) {
        super.onPostExecute(input);
        BullesActivity activity = (BullesActivity) adapter.context;
        // Removal uses equals, and does nothing if the conversation is no longer in the list.
        AppState.getInstance().contacts.remove(contact);
        // The adapter is told first, then the waiting screen goes away and the screen's data
        // reloads.
        adapter.notifyDataSetChanged();
        activity.waitingScreen.setVisibility(View.GONE);
        activity.refreshView();
    }
}
