/*
 * Tests blocking and reporting users from the bubbles screen, the report screen and the chat. The
 * static helpers sign users up near each other and read blacklists back from the server. They also
 * drive the screens with real touch events on the decor view and click buttons found by their
 * text. BlockedUsersTest reuses the helpers, so their signatures and behaviour are shared.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.model.Listing;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockingTest {

    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    /** Blacklist of the user, as the server gives it to that user's device. */
    static JSONArray blacklist(JSONObject user, String list) throws Exception {
        // post takes string pairs, so the numbers are turned into text; "" + 47.1 gives "47.1".
        return TestHost.post("ws/users/get", "latitude", "" + user.getDouble("latitude"), "longitude", "" + user.getDouble("longitude"),
                "email", user.getString("email"), "id_user", "" + user.getInt("id_user")).getJSONArray(list);
    }

    /** A user signed up at (lat, 1.44 + east): each test stands 20 km from the others, so it sees only its own users. */
    static JSONObject user(String email, double lat, double east) throws Exception {
        // The coordinates are added to the sign-up answer, so later helpers read the user's id,
        // email and position from one object.
        return TestHost.signUp(email, "secret1", true, lat, 1.44 + east).put("latitude", lat).put("longitude", 1.44 + east);
    }

    /** Logs in as me and gives the bubble screen once it shows its one bubble. */
    static BullesActivity bubbles(JSONObject me) throws Exception {
        BullesActivity bulles = TestHost.open(BullesActivity.class, TestHost.logIn(me.getString("email"), "secret1", me.getDouble("latitude"), me.getDouble("longitude")));
        // bubbleViews is null until the screen fills it. Waiting for exactly one bubble makes sure
        // the single neighbour has loaded.
        TestHost.waitFor("the bubble", () -> bulles.bubbleViews != null && bulles.bubbleViews.size() == 1);
        return bulles;
    }

    /** A finger from the centre picture onto the bubble, on the screen, then the dialog's button. */
    static void dragAndChoose(BullesActivity bulles, String button) {
        View root = bulles.getWindow().getDecorView();
        float[] from = centre(bulles.findViewById(R.id.pictureCentre));
        float[] to = centre(bulles.bubbleViews.values().iterator().next());
        // All three events share down time t. The move comes at t+50 and the up at t+100, going
        // from the centre picture to the bubble's centre.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // The latest dialog's content view holds its layout, which click() searches for the button
        // by text.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        click(dialog, button);
    }

    /**
     * Walks the tree depth first and clicks every Button whose text matches exactly, not only the
     * first. Views that are neither a Button nor a ViewGroup are ignored.
     */
    static void click(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                click(((ViewGroup) v).getChildAt(i), text);
        }
    }

    static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Screen coordinates of the view's centre. A view at x 100 and width 50 gives 100 + 25 =
        // 125.
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    @Test
    public void dragOntoBubbleAndBlock() throws Exception {
        JSONObject me = user("me.block@x.fr", 47.1, 0);
        // 0.001 degree north puts the other user about 111 m away, close enough to show as my
        // bubble.
        JSONObject other = user("other.block@x.fr", 47.1 + 0.001, 0);
        BullesActivity bulles = bubbles(me);
        Listing shown = bulles.bubbleViews.keySet().iterator().next();
        dragAndChoose(bulles, "Bloquer cette personne");
        // The bubble keyed by the shown listing must leave bubbleViews once the block is answered.
        TestHost.waitFor("the bubble to go", () -> !bulles.bubbleViews.containsKey(shown));
        assertEquals(bulles.getString(R.string.blocking_done), ShadowToast.getTextOfLatestToast());
        // The block is recorded both ways, in my blackListedUsers and in the other user's
        // blackListedMe.
        assertEquals(other.getInt("id_user"), blacklist(me, "blackListedUsers").getJSONObject(0).getInt("id_user"));
        assertEquals(me.getInt("id_user"), blacklist(other, "blackListedMe").getJSONObject(0).getInt("id_user"));
    }

    @Test
    public void reportFromTheBubbleSendsReasonsAndBlocks() throws Exception {
        JSONObject me = user("me.report@x.fr", 47.3, 0);
        JSONObject other = user("other.report@x.fr", 47.3 + 0.001, 0);
        BullesActivity bulles = bubbles(me);
        dragAndChoose(bulles, "Signaler cette personne");
        Intent next = shadowOf(bulles).getNextStartedActivity();
        assertEquals(SignalAbuse.class.getName(), next.getComponent().getClassName());
        SignalAbuse abuse = TestHost.open(SignalAbuse.class, next);
        abuse.reason1CheckBox.performClick();
        abuse.reason3CheckBox.performClick();
        abuse.messageField.setText("Faux profil et photo");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Every byte still goes to the real output and is also kept in log. The true flag flushes
        // each line so nothing stays buffered.
        System.setOut(new PrintStream(new OutputStream() { // the server's log, read as a person running it does
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        try {
            click(abuse.getWindow().getDecorView(), "Signaler");
            TestHost.waitFor("the report screen to close", abuse::isFinishing);
        } finally {
            // Restored in finally so later output goes to the console even if the wait fails.
            System.setOut(out);
        }
        assertEquals(abuse.getString(R.string.signaling_done), ShadowToast.getTextOfLatestToast());
        // The reasons [1,0,1,0] follow from ticking checkboxes 1 and 3. The message is the text
        // typed above.
        assertTrue(log.toString(), log.toString().contains("REPORT user " + me.getInt("id_user") + " (me.report@x.fr) reports user "
                + other.getInt("id_user") + " (other.report@x.fr), reasons [1,0,1,0], message: Faux profil et photo"));
        // Reporting also blocks the reported user.
        assertEquals(other.getInt("id_user"), blacklist(me, "blackListedUsers").getJSONObject(0).getInt("id_user"));
    }

    @Test
    public void aReportNeedsAReason() {
        SignalAbuse abuse = TestHost.open(SignalAbuse.class, new Intent().putExtra("id", 1));
        abuse.messageField.setText("sans motif");
        click(abuse.getWindow().getDecorView(), "Signaler");
        // With no reason ticked, the screen only toasts and keeps the spinner hidden and itself
        // open.
        assertEquals("Veuillez choisir au moins un ou plusieurs motifs de signalisation", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, abuse.waitingScreen.getVisibility());
        assertFalse(abuse.isFinishing());
    }

    @Test
    public void blockedAndBlockingUsersShowNoBubble() throws Exception {
        JSONObject me = user("me.hide@x.fr", 47.5, 0);
        JSONObject blocked = user("blocked.hide@x.fr", 47.5 + 0.001, 0);
        // The blocker stands north-east and the free user east, so all four are near one another.
        JSONObject blocker = user("blocker.hide@x.fr", 47.5 + 0.001, 0.001);
        JSONObject free = user("free.hide@x.fr", 47.5, 0.001);
        block(me, blocked);
        block(blocker, me);
        BullesActivity bulles = bubbles(me);
        // bubbles() waited for exactly one bubble, and it must be the only user with no block
        // either way.
        assertEquals(free.getInt("id_user"), bulles.bubbleViews.keySet().iterator().next().getUserId());
    }

    static void block(JSONObject user, JSONObject target) throws Exception {
        // The block is posted as the user with its id, and the server must answer 200.
        assertEquals(200, TestHost.post("ws/user/block", "email", user.getString("email"), "id_user", "" + user.getInt("id_user"),
                "id_user_to_block", "" + target.getInt("id_user")).getInt("server-response"));
    }

    @Test
    public void blockFromTheChatRemovesTheLastParticipantsConversation() throws Exception {
        JSONObject me = user("me.chatblock@x.fr", 47.7, 0);
        JSONObject other = user("other.chatblock@x.fr", 47.7 + 0.001, 0);
        // The same name/value pairs identify me for creating the conversation and later for
        // reading it back.
        String[] mine = {"latitude", "47.7", "longitude", "1.44", "email", "me.chatblock@x.fr", "id_user", "" + me.getInt("id_user")};
        // Adds the other user as the one participant.
        TestHost.post("ws/conversation/create", concat(mine, "users[]", "" + other.getInt("id_user")));
        BullesActivity bulles = bubbles(me);
        View strip = bulles.findViewById(R.id.listConversations);
        TestHost.waitFor("the conversation", () -> ((ViewGroup) strip).getChildCount() == 1);
        // The conversation entry is tapped with touch events, like the bubble drag.
        tap(bulles, ((ViewGroup) strip).getChildAt(0));
        ChatActivity chat = TestHost.open(ChatActivity.class, shadowOf(bulles).getNextStartedActivity());
        click(chat.getWindow().getDecorView(), "Signaler");
        BlockedUsers list = TestHost.open(BlockedUsers.class, shadowOf(chat).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        click(list.getWindow().getDecorView(), list.getString(R.string.block));
        TestHost.waitFor("the list to close", list::isFinishing);
        assertEquals(list.getString(R.string.blocking_done), ShadowToast.getTextOfLatestToast());
        assertEquals(other.getInt("id_user"), blacklist(me, "blackListedUsers").getJSONObject(0).getInt("id_user"));
        // post throws checked exceptions, which the condition cannot, so they are rethrown as an
        // AssertionError.
        TestHost.waitFor("the conversation removed", () -> {
            try {
                return TestHost.post("ws/conversations/get", mine).getJSONArray("conversations").length() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static String[] concat(String[] a, String... b) {
        // copyOf pads the array with nulls up to the full length, then arraycopy fills them from
        // b. For 8 and 2 items that gives 10.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /**
     * A down and an up 50 ms apart at the view's centre, then one second of looper time so delayed
     * tap handling runs.
     */
    static void tap(android.app.Activity activity, View v) {
        View root = activity.getWindow().getDecorView();
        float[] at = centre(v);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
