/*
 * Robolectric tests of the chat screen, driven through the bubble screen as user a would use it.
 * Three users are signed up within about 110 m of each other, and conversations and messages are
 * made through b's requests to the test server. User a opens a chat by tapping its row in the
 * bubble screen's strip. Touches are sent as down, move and up events, and the main looper is
 * idled one millisecond at a time so layout runs between events. The fields are filled by users,
 * logInA and openFromStrip and read by every other helper.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.model.Contact;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.views.HorizontalListView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private int a, b, c;
    private double lat;
    private String ea, eb;
    /**
     * The bubble screen a is on; tests replace it when a chat finishes it and starts a new one.
     */
    private BullesActivity bulles;
    /**
     * Controller of the chat last opened from the strip, kept so pollUntilClosed can take that
     * chat through pause, stop and destroy.
     */
    private ActivityController<ChatActivity> chatScreen;

    @Before
    public void setUp() {
        TestHost.freshApp();
        BullesActivity.loadStarted = false; // as after a cold start: an earlier test may have left a load unfinished
    }

    /**
     * Users a (lat, 1.44), b about 110 m north and c about 80 m east, signed up by the test; each
     * test takes its own place, far from the others' users.
     */
    private void users(String test, double lat) throws Exception {
        this.lat = lat;
        ea = "a." + test + "@x.fr";
        eb = "b." + test + "@x.fr";
        // Only a gets the true flag; only a and b log in or post, so only their emails are kept.
        a = TestHost.signUp(ea, "secret1", true, lat, 1.44).getInt("id_user");
        b = TestHost.signUp(eb, "secret2", false, lat + 0.001, 1.44).getInt("id_user");
        c = TestHost.signUp("c." + test + "@x.fr", "secret3", false, lat, 1.441).getInt("id_user");
    }

    /** A post by b's device. */
    private JSONObject byB(String service, String... more) throws Exception {
        String[] kv = new String[more.length + 8];
        // The eight fixed strings are b's email, id and position as key-value pairs. The caller's
        // pairs follow them, so more must have an even length.
        System.arraycopy(new String[] {"email", eb, "id_user", "" + b, "latitude", "" + (lat + 0.001), "longitude", "1.44"}, 0, kv, 0, 8);
        System.arraycopy(more, 0, kv, 8, more.length);
        return TestHost.post(service, kv);
    }

    private int conversationOf(String email, int id, int... with) throws Exception {
        String[] kv = new String[4 + 2 * with.length];
        kv[0] = "email"; kv[1] = email; kv[2] = "id_user"; kv[3] = "" + id;
        // Each member goes in as its own users[] pair. For example, with = {a} gives six strings:
        // email, the email, id_user, the id, users[] and a's id.
        for (int i = 0; i < with.length; i++) { kv[4 + 2 * i] = "users[]"; kv[5 + 2 * i] = "" + with[i]; }
        return TestHost.post("ws/conversation/create", kv).getJSONObject("conversation").getInt("id");
    }

    /** The messages or the users b's device is told of in the conversation. */
    private JSONArray seenByB(int conv, String what) {
        try {
            return byB("ws/conversation/messages/get", "id_conv", "" + conv).getJSONObject("conversation").getJSONArray(what);
        } catch (Exception e) {
            // Wrapping the checked exception lets this helper be called inside waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** a logs in at its place and sees the bubble screen, with b's and c's bubbles. */
    private void logInA() {
        bulles = TestHost.open(BullesActivity.class, TestHost.logIn(ea, "secret1", lat, 1.44));
        // A size of 2 means both b's and c's bubbles have been loaded.
        TestHost.waitFor("the bubbles", () -> bulles.bubbleViews != null && bulles.bubbleViews.size() == 2);
    }

    /** A tap on the conversation's row in the strip of the bubble screen; gives the chat it opens. */
    private ChatActivity openFromStrip(int conv) {
        TestHost.waitFor("the conversation in the strip", () -> row(conv) != null);
        row(conv).performClick();
        // setup takes the chat through create, start and resume, using the intent the row's click
        // started.
        chatScreen = Robolectric.buildActivity(ChatActivity.class, next(bulles, ChatActivity.class)).setup();
        return chatScreen.get();
    }

    /** The strip's row of the conversation (the strip shows its first rows from the left). */
    private View row(int conv) {
        // A frame first, so the strip has laid out its rows. The child index is used as the
        // adapter position, which holds because the strip shows rows from the first one.
        frame();
        ViewGroup strip = bulles.findViewById(R.id.listConversations);
        for (int i = 0; i < strip.getChildCount(); i++)
            if (((Contact) bulles.conversationAdapter.getItem(i)).getContactId() == conv)
                return strip.getChildAt(i);
        return null;
    }

    /** The next activity of that class the screen started, or null. */
    private static Intent next(Activity from, Class<?> kind) {
        // Started intents of other classes are taken off the queue and dropped while searching.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity())
            if (i.getComponent().getClassName().equals(kind.getName()))
                return i;
        return null;
    }

    /** Lets a frame pass (layout and drawing), as the screen would between two events. */
    private static void frame() {
        // Idling for 1 ms runs what is due now, such as posted layout passes, without reaching the
        // chat's 4 s poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    /** Waits for the app's AsyncTasks queued so far, and for what they posted back. */
    private static void drain() {
        AtomicBoolean done = new AtomicBoolean();
        // The marker runs on the same serial executor after every task queued before it, so once
        // it has run, those tasks are done.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestHost.waitFor("the app's tasks", done::get);
    }

    private static boolean shows(ChatActivity chat, String text) {
        // Only rows the list has laid out are read, so a message scrolled out of view counts as
        // not shown.
        frame();
        ListView list = chat.conversationList.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.messageText)).getText().toString()))
                return true;
        return false;
    }

    private static void drag(View target, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Eight moves split the path evenly: from (100, 20) to (100, 420), move 4 is at y = 20 +
        // 400 × 4 / 8 = 220.
        for (int s = 1; s <= 8; s++)
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * s, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * s / 8, y0 + (y1 - y0) * s / 8, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void chatShowsSendsAndRefreshesOnPull() throws Exception {
        users("chat", 44.0);
        // b creates the conversation with a and posts first, so a's chat opens on one message and
        // a is a member, not the owner.
        int conv = conversationOf(eb, b, a);
        byB("ws/conversation/message/add", "id_conv", "" + conv, "texte", "Salut !");
        logInA();
        ChatActivity chat = openFromStrip(conv);
        TestHost.waitFor("b's message", () -> shows(chat, "Salut !"));
        assertEquals(View.GONE, chat.findViewById(R.id.addUserToConversation).getVisibility());

        // With the field empty, the send button only shows a toast and posts nothing.
        chat.findViewById(R.id.sendButton).performClick();
        assertEquals("Veuillez entrer un message.", ShadowToast.getTextOfLatestToast());
        EditText field = chat.findViewById(R.id.messageBodyField);
        field.setText("Bonjour");
        chat.findViewById(R.id.sendButton).performClick();
        // The field is cleared at once, but the message reaches the server later, so the count is
        // polled until it is 2.
        assertEquals("", field.getText().toString());
        TestHost.waitFor("the server to hold a's message", () -> seenByB(conv, "messages").length() == 2);
        JSONObject sent = seenByB(conv, "messages").getJSONObject(1);
        assertEquals("Bonjour", sent.getString("texte"));
        assertEquals(a, sent.getInt("sender"));

        // The send's tasks finish first, so the pull below is what brings in b's next message.
        drain();
        byB("ws/conversation/message/add", "id_conv", "" + conv, "texte", "Tu es là ?");
        // A 400-pixel drag down from the top of the list starts the pull to refresh; the wait ends
        // when the new message shows and refreshing has stopped.
        drag(chat.conversationList, 100, 20, 100, 420);
        assertTrue(chat.conversationList.isRefreshing());
        TestHost.waitFor("the pulled message", () -> shows(chat, "Tu es là ?") && !chat.conversationList.isRefreshing());

        // a member has no add button: a tap on "Retour" still lands on it and closes the chat
        View quit = chat.findViewById(R.id.quitButton);
        int[] at = new int[2];
        quit.getLocationInWindow(at);
        float x = at[0] + quit.getWidth() / 2f, y = at[1] + quit.getHeight() / 2f;
        // The tap goes through the decor view at the button's centre, so it passes through the
        // real layout as a finger would. A drag with equal ends is a tap.
        drag(chat.getWindow().getDecorView(), x, y, x, y);
        frame();
        assertTrue(chat.isFinishing());
    }

    /** The chat polls again (its 4 s period passes), the server's answer closes it, the host destroys it. */
    private void pollUntilClosed() {
        // Idling for refreshIntervalMs lets the next poll run. Destroying the controller
        // afterwards ends that chat, so the next openFromStrip builds a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(chatScreen.get().refreshIntervalMs));
        TestHost.waitFor("the chat to close", chatScreen.get()::isFinishing);
        chatScreen.pause().stop().destroy();
    }

    /** Every text under the view, one a line. */
    private static String texts(View view) {
        // A TextView gives its own text and a group joins its children's texts in order, so a
        // dialog's message can be found with contains.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void theServerClosesTheChatWith402201And202() throws Exception {
        users("closings", 44.5);
        // b makes three conversations with a, one for each way a chat can be closed.
        int left = conversationOf(eb, b, a), deleted = conversationOf(eb, b, a), away = conversationOf(eb, b, a);
        logInA();

        openFromStrip(left);
        drain();
        // b removes a from the first conversation. The answer to the next poll closes the chat
        // with a toast but leaves the bubble screen open.
        byB("ws/conversation/user/remove", "id_conv", "" + left, "id_user_to_remove", "" + a);
        pollUntilClosed();
        assertEquals("Vous ne faites plus parti de la conversation", ShadowToast.getTextOfLatestToast());
        assertFalse(bulles.isFinishing());

        openFromStrip(deleted);
        drain();
        // After a deletion, the chat also finishes the bubble screen and starts a new one, which
        // shows the dialog. bulles is replaced so later strip lookups use the new screen.
        byB("ws/conversation/remove", "id_conv", "" + deleted);
        pollUntilClosed();
        assertTrue(bulles.isFinishing());
        bulles = TestHost.open(BullesActivity.class, next(chatScreen.get(), BullesActivity.class));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("La conversation a été supprimée."));

        openFromStrip(away);
        drain();
        // 0.15 degree of latitude is about 16.7 km, which puts a out of range of b; b's own
        // request on that conversation then also gets 201.
        TestHost.giveLocation(lat + 0.15, 1.44); // 16 km away
        pollUntilClosed();
        bulles = TestHost.open(BullesActivity.class, next(chatScreen.get(), BullesActivity.class));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("plus dans votre périmètre social"));
        assertEquals(201, byB("ws/conversation/messages/get", "id_conv", "" + away).getInt("server-response"));
    }

    /** From a's chat (a owns it), the add button: the bubble screen opens again in adding mode. */
    private BullesActivity addingMode(int conv) {
        // The add button shows because a created this conversation.
        View add = openFromStrip(conv).findViewById(R.id.addUserToConversation);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Its click finishes both the chat and the bubble screen, and the new bubble screen starts
        // with AppState.isLoading set.
        add.performClick();
        assertTrue(chatScreen.get().isFinishing() && bulles.isFinishing());
        chatScreen.pause().stop().destroy();
        BullesActivity adding = TestHost.open(BullesActivity.class, next(chatScreen.get(), BullesActivity.class));
        assertTrue(AppState.getInstance().isLoading);
        return adding;
    }

    /** A drag from a's picture in the centre to the user's bubble, on the screen. */
    private static void dragTo(BullesActivity screen, int user) {
        TestHost.waitFor("the user's bubble", () -> bubbleOf(screen, user) != null);
        // The frame places the bubble first, so its screen location is real.
        frame();
        View centre = screen.findViewById(R.id.pictureCentre), bubble = bubbleOf(screen, user);
        int[] from = new int[2], to = new int[2];
        centre.getLocationOnScreen(from);
        bubble.getLocationOnScreen(to);
        // The drag runs on the decor view in screen coordinates, from the centre of a's picture to
        // the centre of the user's bubble.
        drag(screen.getWindow().getDecorView(), from[0] + centre.getWidth() / 2f, from[1] + centre.getHeight() / 2f,
                to[0] + bubble.getWidth() / 2f, to[1] + bubble.getHeight() / 2f);
    }

    /**
     * The same lookup as in BullesActivityTest, but taking a user id.
     */
    private static View bubbleOf(BullesActivity screen, int user) {
        if (screen.bubbleViews != null)
            for (Listing l : screen.bubbleViews.keySet())
                if (l.getUserId() == user)
                    return screen.bubbleViews.get(l);
        return null;
    }

    @Test
    public void theOwnerAddsAThirdNearbyUser() throws Exception {
        users("add", 45.0);
        // a creates the conversation with b, so a owns it and the add button shows.
        int conv = conversationOf(ea, a, b);
        logInA();
        BullesActivity adding = addingMode(conv);
        dragTo(adding, c);
        TestHost.clickDialog("Mettre à jour la conversation");
        // The users list b receives grows from one entry to two, with c last.
        TestHost.waitFor("the server to list c", () -> seenByB(conv, "users").length() == 2);
        assertEquals(c, seenByB(conv, "users").getJSONObject(1).getInt("id_user"));

        ChatActivity chat = TestHost.open(ChatActivity.class, next(adding, ChatActivity.class));
        HorizontalListView strip = chat.findViewById(R.id.listParticipants);
        // Frames pass inside the wait, because the horizontal strip only adds children when it
        // lays out.
        TestHost.waitFor("b and c in the chat's strip", () -> { frame(); return strip.getChildCount() == 2; });
        assertEquals(c, ((Listing) strip.getAdapter().getItem(1)).getUserId()); // in the order they joined
    }

    @Test
    public void addingSomeoneAlreadyInOnlyTellsSo() throws Exception {
        users("already", 45.5);
        int conv = conversationOf(ea, a, b);
        logInA();
        BullesActivity adding = addingMode(conv);
        // Dragging to b, who is already a member, only brings up the dialog. After Ok, no user is
        // queued, no chat starts and the server still lists one user.
        dragTo(adding, b);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("déjà présent dans la conversation"));
        TestHost.clickDialog("Ok");
        drain();
        assertTrue(adding.bubbleUsers.isEmpty());
        assertNull(next(adding, ChatActivity.class));
        assertEquals(1, seenByB(conv, "users").length());
    }
}
