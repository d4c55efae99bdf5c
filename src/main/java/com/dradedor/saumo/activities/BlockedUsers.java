/*
 * Lists users from one of two AppState lists, chosen once in onCreate by whether the launch intent
 * has a "chat" extra. Each row's buttons find their row position by walking up the view tree. That
 * position indexes the same list the adapter shows. It opens SignalAbuse with the user's id, or
 * starts BlockUserTask. The two callback methods post their result handlers to the UI thread.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.adapters.BlockedUserAdapter;
import com.dradedor.saumo.callbacks.BlockCallback;
import com.dradedor.saumo.callbacks.UnblockCallback;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;

import java.util.HashMap;

/**
 * Lists users, each with report and unblock actions. With the "chat" extra it lists chat contacts;
 * otherwise it lists excludedListings.
 */
public class BlockedUsers extends Activity implements BlockCallback, UnblockCallback {

    BlockedUserAdapter userAdapter;
    RelativeLayout waitingScreen;
    TextView waitingText;
    private TextView titleText;
    private ListView blockedUsersList;
    /**
     * Listing of the row last acted on by signalUser or unblockedUser; it is null until one of
     * them runs.
     */
    Listing selectedUser = null;
    /**
     * Picks the source list: chat contacts from contactStore when true, excludedListings
     * otherwise. The title, the adapter and both row actions all follow it.
     */
    public boolean chatMode = false;

    @Override
    public void onUnblocked(HashMap returnedData) {
        // Both results are posted to the UI thread: an unblock runs UnblockDoneRunnable and a block
        // runs BlockDoneRunnable.
        this.runOnUiThread(new UnblockDoneRunnable(this));
    }

    @Override
    public void onBlocked(HashMap data) {
        this.runOnUiThread(new BlockDoneRunnable(this));
    }


    public void clickBack(View v) {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
        setContentView(R.layout.activity_blocked_users);

        titleText = (TextView) findViewById(R.id.title_signal);

        waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
        waitingText = (TextView) findViewById(R.id.waitingText);

        Bundle bundle = getIntent().getExtras();

        // Only the presence of the key matters; its value is never read.
        if (bundle != null && bundle.containsKey("chat")) {
            titleText.setText(R.string.signalement);
            chatMode = true;
        }

        blockedUsersList = (ListView) findViewById(R.id.listBlockUsers);

        if (chatMode) {
            userAdapter = new BlockedUserAdapter(this, R.layout.blocked_user_item, AppState.getInstance().contactStore.getFilteredContacts());
        } else {
            userAdapter = new BlockedUserAdapter(this, R.layout.blocked_user_item, AppState.getInstance().excludedListings);
        }


        blockedUsersList.setAdapter(userAdapter);
    }


    @Override
    protected void onDestroy() {
        // The slide-out transition is set in onPause, onStop and onDestroy.
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppState.restartApp(this)) {
        }
    }

    @Override
    protected void onStop() {
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onStop();
    }


    public void signalUser(View targetview) {

        // The row is the button's parent, and the ListView is three levels above the row, so this
        // depends on the nesting in blocked_user_item.
        View vueEnfant = (View) targetview.getParent();
        ListView liste = (ListView) vueEnfant.getParent().getParent().getParent();

        // Position within the adapter's list, used to index the same list the adapter was built
        // from.
        int position = liste.getPositionForView(vueEnfant);

        if (chatMode) {
            selectedUser = (Listing) AppState.getInstance().contactStore.getFilteredContacts().get(position);
        } else {
            selectedUser = (Listing) AppState.getInstance().excludedListings.get(position);
        }

        Intent signalAbuse = new Intent(BlockedUsers.this, SignalAbuse.class);

        if (chatMode) {
            signalAbuse.putExtra("id", ((Listing) AppState.getInstance().contactStore.getFilteredContacts().get(position)).getUserId());
        } else {
            signalAbuse.putExtra("id", ((Listing) AppState.getInstance().excludedListings.get(position)).getUserId());
        }

        startActivity(signalAbuse);

    }


    public void unblockedUser(View targetview) {

        View vueEnfant = (View) targetview.getParent();
        ListView liste = (ListView) vueEnfant.getParent().getParent().getParent();

        int position = liste.getPositionForView(vueEnfant);

        if (chatMode) {
            selectedUser = (Listing) AppState.getInstance().contactStore.getFilteredContacts().get(position);
        } else {
            selectedUser = (Listing) AppState.getInstance().excludedListings.get(position);
        }

        // Only the row position goes to BlockUserTask; the chosen listing is kept in selectedUser.
        new BlockUserTask(this, position).execute();
    }
}
