/*
 * Chat screen for the conversation held in AppState.contactStore. startPolling runs
 * ChatPeriodicRefreshRunnable, and each server reply reaches onMessagesLoaded. Reply codes 202,
 * 402 and 201 stop polling and close the screen. Any other reply is parsed into a participant list
 * and a message list, filtered against excluded and hidden listings, and applied to the two
 * adapters. Sending builds an outgoing message and runs ChatSendTask. Polling is stopped on back,
 * quit, pause, stop, destroy and abuse report, and restarted in onResume unless the conversation
 * has no participants left.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.adapters.MessageAdapter;
import com.dradedor.saumo.adapters.UserAdapter;
import com.dradedor.saumo.callbacks.MessageAddCallback;
import com.dradedor.saumo.callbacks.MessagesCallback;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Direction;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.model.UserProfile;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.views.ChatRootView;
import com.dradedor.saumo.views.HorizontalListView;
import com.dradedor.saumo.views.KeyboardVisibilityListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity implements
        MessageAddCallback, MessagesCallback {

    /**
     * Assigned in onCreate, so it refers to the most recently created chat screen.
     */
    public static ChatActivity instance = null;

    private EditText messageField;
    public RelativeLayout waitingLayout;
    PullToRefreshListView conversationList;
    private HorizontalListView participantsList;
    MessageAdapter messageAdapter;
    UserAdapter participantAdapter;

    int refreshIntervalMs = 4000;
    Handler handler;
    /**
     * Once this is set, onMessagesLoaded ignores every later response, so a closing code is acted
     * on only once.
     */
    private boolean finished = false;
    /**
     * Height of the conversation container, refreshed on every window focus change.
     */
    int containerHeight = 0;

    private ImageView addUserButton;

    LinearLayout containerConversation;
    RelativeLayout topMenu;
    private RelativeLayout sendBar;
    private ChatRootView rootView;

    /**
     * A single instance is kept so that stopPolling can remove it from handler. removeCallbacks
     * matches by reference, so a freshly built runnable would not be removed.
     */
    Runnable pollRunnable = new ChatPeriodicRefreshRunnable(this);

    /**
     * Linear scan of the conversation's filtered contacts by user id. It returns the first match,
     * or null when the id is absent, in which case the incoming message is left with a null user.
     */
    private Listing findParticipant(Contact b, int sender) {
        for (int i = 0; i < b.getFilteredContacts().size(); i++) {
            if (((Listing) b.getFilteredContacts().get(i)).getUserId() ==
                    sender) {
                return (Listing) b.getFilteredContacts().get(i);
            }
        }
        return null;
    }

    private void sendMessageAsync(UserProfile m) {
        new ChatSendTask(this, m).execute();
    }

    /**
     * A sender counts as blocked if its id appears in either excludedListings or hiddenListings.
     * Messages from blocked senders are dropped in onMessagesLoaded.
     */
    private boolean isUserBlocked(int i) {
        for (int j = 0; j < AppState.getInstance().excludedListings.size(); j++) {
            if (((Listing) AppState.getInstance().excludedListings.get(j)).getUserId() ==
                    i) {
                return true;
            }
        }
        for (int j = 0; j < AppState.getInstance().hiddenListings.size(); j++) {
            if (((Listing) AppState.getInstance().hiddenListings.get(j)).getUserId() ==
                    i) {
                return true;
            }
        }
        return false;
    }

    final void loadConversation() {
        new ChatLoadTask(this).execute();

    }

    /**
     * isEmpty does not trim, so a message made only of spaces is still sent. The message is not
     * added to the adapter here; it is handed to ChatSendTask and the field is cleared.
     */
    final void sendTypedMessage() {

        if (messageField.getText().toString().isEmpty()) {
            Toast.makeText(ChatActivity.this, "Veuillez entrer un message.", Toast.LENGTH_LONG).show();
        } else {
            UserProfile m = new UserProfile();
            m.setStatus(Direction.DIRECTION_OUTGOING);
            m.setLabel(messageField.getText().toString());
            m.setUser(AppState.getInstance().currentListing);
            sendMessageAsync(m);
            messageField.setText("");

            scrollToBottom();
        }
    }

    /**
     * post queues the scroll on the list's UI thread, so it runs after the work currently in
     * progress there rather than immediately.
     */
    final void scrollToBottom() {
        conversationList.post(new ChatScrollToEndRunnable(ChatActivity.this));
    }

    void startPolling() {


        // Runs the poll on the calling thread right away. onCreate and onResume both call this, so
        // a newly opened screen starts two polls in a row.
        pollRunnable.run();
    }

    @Override
    public void onMessagesLoaded(HashMap rep) {
        if (finished) {
            return;
        }
        // Codes are detected by substring match on the map's text, so the reply must contain
        // exactly "server-response":202 with no space. Codes 202 and 201 close both this screen
        // and BullesActivity.instance, clearing its shouldCleanup first, and then restart
        // BullesActivity with an extra named after the code. Code 402 instead shows a toast and
        // closes only this screen.
        if (rep.toString().contains("\"server-response\":202")) {
            finished = true;
            stopPolling();
            BullesActivity.instance.shouldCleanup = false;
            BullesActivity.instance.finish();
            finish();
            Intent i = new Intent(ChatActivity.this, BullesActivity.class);
            i.putExtra("202", "202");
            startActivity(i);
            return;
        }
        if (rep.toString().contains("\"server-response\":402")) {
            finished = true;
            stopPolling();
            runOnUiThread(new ChatNotMemberToastRunnable(this));
            finish();
            return;
        }
        if (rep.toString().contains("\"server-response\":201")) {
            finished = true;
            stopPolling();
            BullesActivity.instance.shouldCleanup = false;
            BullesActivity.instance.finish();
            finish();
            Intent i = new Intent(ChatActivity.this, BullesActivity.class);
            i.putExtra("201", "201");
            startActivity(i);
            finish();
            return;
        }

        // runOnUiThread is needed because views may only be changed on the UI thread; when it is
        // called from that thread, the runnable runs at once.
        runOnUiThread(new ChatPullStopRunnable(this));


        ArrayList<UserProfile> newMessages = new ArrayList<UserProfile>();
        ArrayList<Listing> newParticipants = new ArrayList<Listing>();

        // The conversation's id, owner, latitude and longitude go into the shared contactStore.
        // The owner is stored via setType, and onCreate compares that value with the current
        // user's id to decide whether the add-user button is shown.
        String conver = rep.get("response").toString();
        Contact b = AppState.getInstance().contactStore;

        JSONObject jObj;
        JSONArray users;
        JSONArray messages;
        try {
            jObj = new JSONObject(conver);
            JSONObject coberv = jObj.getJSONObject("conversation");

            b.setContactId(coberv.getInt("id"));
            b.setType(coberv.getInt("owner"));
            b.setLatitude(Double.valueOf(coberv.getString("latitude")));
            b.setLongitude(Double.valueOf(coberv.getString("longitude")));

            users = coberv.getJSONArray("users");

            for (int i = 0; i < users.length(); i++) {
                JSONObject o = users.getJSONObject(i);
                Listing candidate = new Listing();
                candidate.setUserId(o.getInt("id_user"));
                candidate.setImage(o.getString("image"));
                candidate.setMale(o.getBoolean("sexe"));
                candidate.setMobile(o.getString("mobile"));
                candidate.setMobileCountryCode(o.getString("indicatif_mobile"));
                candidate.setAdmin(o.getBoolean("is_admin"));
                candidate.setAdminMode(o.getBoolean("is_admin_activated"));


                // Filtering relies on the lists' contains and therefore on Listing's equality. A
                // participant found in either list is left out.
                if (!AppState.getInstance().hiddenListings.contains(candidate)
                        && !AppState.getInstance().excludedListings.contains(candidate)) {
                    newParticipants.add(candidate);
                }
            }

            messages = coberv.getJSONArray("messages");


            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                final UserProfile newMessage = new UserProfile();
                // The message id is stored in the message's userId field.
                newMessage.setUserId(m.getInt("id_msg"));
                newMessage.setLabel(m.getString("texte"));
                newMessage.setCreatedAt(m.getLong("creation_date"));

                // The sender is looked up in contactStore's filtered contacts, which still hold
                // the previous poll's participants because they are replaced only after this loop.
                // A sender who first appears in this reply therefore gets a null user until the
                // next poll.
                if (m.getInt("sender") ==
                        AppState.getInstance().currentListing.getUserId()) {
                    newMessage.setStatus(Direction.DIRECTION_OUTGOING);
                    newMessage.setUser(AppState.getInstance().currentListing);

                } else {
                    newMessage.setStatus(Direction.DIRECTION_INCOMING);
                    newMessage.setUser(findParticipant(b, m.getInt("sender")));


                }
                /*check if user is blocked*/
                if (!isUserBlocked(m.getInt("sender"))) {

                    newMessages.add(newMessage);
                }
            }

        } catch (JSONException e) {

            // A JSON error stops parsing where it happened. The participants and messages gathered
            // so far are still applied below, so a malformed reply can shrink or empty both lists.
            e.printStackTrace();
        }

        // Handle participant addition list if needed
        if (!newParticipants.equals(AppState.getInstance().contactStore.getFilteredContacts())) {
            // ArrayList equality compares elements in order, so the list is rewritten whenever
            // membership or order changes. It is cleared and refilled in place because
            // participantAdapter was built on this same list object in onCreate.
            AppState.getInstance().contactStore.getFilteredContacts().clear();
            AppState.getInstance().contactStore.getFilteredContacts().addAll(newParticipants);
            this.participantAdapter.items = AppState.getInstance().contactStore.getFilteredContacts();
        }

        // Handle new messages if needed
        ArrayList<UserProfile> check = (ArrayList<UserProfile>) newMessages.clone();
        check.removeAll(messageAdapter.items);

        ArrayList<UserProfile> clone = (ArrayList<UserProfile>) messageAdapter.items.clone();
        clone.removeAll(newMessages);

        // The adapter's items are replaced with the server's full snapshot from this poll, on the
        // UI thread together with the redraw.
        runOnUiThread(new ChatAdapterRefreshRunnable(this, newMessages));
    }


    @Override
    public void onMessageAdded(HashMap error) {

    }

    // Override soft key back
    @Override
    public void onBackPressed() {
        // Replaces contactStore with a new Contact before finishing; quit performs the same steps
        // without calling super.
        stopPolling();
        AppState.getInstance().contactStore = new Contact();
        finish();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation; onPause, onStop and onDestroy each set the matching exit animation.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
        setContentView(R.layout.activity_chat);
        waitingLayout = (RelativeLayout) findViewById(R.id.waitingScreen);
        sendBar = (RelativeLayout) findViewById(R.id.relSendMessage);
        containerConversation = (LinearLayout) findViewById(R.id.containerConver);
        topMenu = (RelativeLayout) findViewById(R.id.containerTopMenu);
        rootView = (ChatRootView) findViewById(R.id.layoutChat);

        instance = this;
        // Keyboard show and hide events on the root layout are forwarded to ChatKeyboardListener.
        KeyboardVisibilityListener visibilityListener = new KeyboardVisibilityListener(findViewById(R.id.layoutChat));
        visibilityListener.addKeyboardCallback(new ChatKeyboardListener(this));

        messageField = (EditText) findViewById(R.id.messageBodyField);

        // List of messages
        conversationList = (PullToRefreshListView) findViewById(R.id.listConversation);

        messageAdapter = new MessageAdapter(this);
        conversationList.setAdapter(messageAdapter);
        conversationList.setOnRefreshListener(new ChatPullRefreshListener(this));
        conversationList.setShowIndicator(false);

        // Participants list
        participantsList = (HorizontalListView) findViewById(R.id.listParticipants);
        // The adapter shares contactStore's filtered-contacts list, which onMessagesLoaded refills
        // in place.
        participantAdapter = new UserAdapter(this, R.layout.participant_item,
                      AppState.getInstance().contactStore.getFilteredContacts());
        participantsList.setAdapter(participantAdapter);

        findViewById(R.id.sendButton).setOnClickListener(new ChatClickListener(this));

        addUserButton = (ImageView) findViewById(R.id.addUserToConversation);
        // The add-user button stays visible only when the conversation's owner, kept in the
        // store's type field, is the current user. This is decided once here and is not
        // re-evaluated after polls update the owner.
        if (AppState.getInstance().contactStore.getType() !=
                AppState.getInstance().currentListing.getUserId()) {
            addUserButton.setVisibility(View.GONE);
        }

        scrollToBottom();

        // Setup polling
        handler = new Handler();
        startPolling();
    }

    @Override
    protected void onDestroy() {
        stopPolling();
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onDestroy();


    }

    @Override
    protected void onPause() {
        stopPolling();
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When restartApp returns true, the rest of onResume is skipped, including restarting the
        // poll.
        if (AppState.restartApp(this)) {
            return;
        }
        
        if (participantAdapter != null) {
            participantAdapter.notifyDataSetChanged();
        }
        // With no participants left, the screen resets contactStore and closes. Otherwise polling
        // resumes after having been stopped in onPause.
        if (AppState.getInstance().contactStore.getFilteredContacts().size() == 0) {
            stopPolling();
            AppState.getInstance().contactStore = new Contact();
            finish();
        } else {
            startPolling();
        }
    }

    @Override
    protected void onStop() {
        stopPolling();
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        containerHeight = containerConversation.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }

    void stopPolling() {

        handler.removeCallbacks(pollRunnable);
    }

    public void quit(View v) {
        stopPolling();
        AppState.getInstance().contactStore = new Contact();
        finish();
    }


    /**
     * Closes both BullesActivity.instance, with cleanup switched off, and this screen, then opens
     * a new BullesActivity with the addUsers extra. Polling is stopped by the pause and stop
     * callbacks that follow.
     */
    public void addUserToConversation(View v) {
        BullesActivity.instance.shouldCleanup = false;
        BullesActivity.instance.finish();
        finish();
        Intent i = new Intent(ChatActivity.this, BullesActivity.class);
        i.putExtra("addUsers", "addUsers");
        startActivity(i);
    }

    /**
     * Polling is stopped before BlockedUsers opens with chat set to "true". On return, onResume
     * starts it again, or closes the chat if no participants remain.
     */
    public void signalAbuse(View view) {
        stopPolling();
        Intent i = new Intent(ChatActivity.this, BlockedUsers.class);
        i.putExtra("chat", "true");
        startActivity(i);
    }

}
