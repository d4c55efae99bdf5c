/*
 * Drives the bubbles screen's conversation strip under Robolectric. Each test creates users and
 * conversations on the test server through TestHost, logs in, and then acts by dispatching
 * synthetic touch sequences to the window's decor view. It checks the screen (strip rows, started
 * activities, dialogs) and also the server's own view, fetched through ws/conversations/get as
 * another device would. The helpers compute screen points (view centres, empty corners) and wrap
 * the main-looper idling that every UI check needs before it can see a result.
 */
package com.dradedor.saumo.activities;

import static com.dradedor.saumo.activities.BullesActivityTest.bubbleOf;
import static com.dradedor.saumo.activities.BullesActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.network.AppState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationStripTest {

    @Before
    public void setUp() {
        TestHost.freshApp();
        // The flag is static, so it keeps its value across tests in the same JVM. Resetting it
        // here means each new BullesActivity starts without the previous test's value.
        BullesActivity.loadStarted = false;
    }

    /** What a service answers for a user, as another of its devices would ask. */
    private static JSONObject ask(String service, JSONObject user, String... more) throws Exception {
        // Every request carries zero coordinates plus the user's email and id_user, followed by
        // the extra name/value pairs in order. A pair such as "users[]" can repeat, which is how a
        // conversation with two guests is created.
        List<String> form = new ArrayList<>(Arrays.asList("latitude", "0", "longitude", "0",
                "email", user.getString("email"), "id_user", user.getString("id_user")));
        form.addAll(Arrays.asList(more));
        return TestHost.post(service, form.toArray(new String[0]));
    }

    private static JSONArray conversations(JSONObject user) {
        // Checked exceptions are wrapped in an AssertionError, so callers need no throws clause,
        // including the conditions passed to waitFor.
        try {
            return ask("ws/conversations/get", user).getJSONArray("conversations");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int[] centreOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Gives the centre in screen coordinates. For example, a view at (100, 200) sized 50 by 30
        // gives (125, 215); for odd sizes, integer division drops the half pixel.
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A corner of the field that no bubble covers (bubbles are placed at random). */
    private static int[] emptySpot(BullesActivity bulles) {
        View field = bulles.backgroundView;
        // Tries the four corners, inset by 2 px, in the order top-left, top-right, bottom-left,
        // bottom-right. It returns the first one with no listing under it and fails the test if
        // all four are covered.
        for (int[] at : new int[][] {{2, 2}, {field.getWidth() - 2, 2}, {2, field.getHeight() - 2}, {field.getWidth() - 2, field.getHeight() - 2}})
            if (bulles.backgroundView.findListingAt(at[0], at[1]) == null)
                return at;
        throw new AssertionError("no empty corner");
    }

    /** A finger on the screen: DOWN at the first point, MOVEs, UP at the last. */
    private static void touch(BullesActivity screen, int[]... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and any point between is a MOVE. Passing the
            // same point twice therefore gives a tap, while a single point would send only a DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t and are spaced 20 ms apart in event time, so a
            // three-point drag spans 40 ms.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, points[i][0], points[i][1], 0));
        }
        // Runs whatever the touches posted to the main looper, so the caller sees the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup strip(BullesActivity bulles) {
        return (ViewGroup) bulles.findViewById(R.id.listConversations);
    }

    private static int rows(BullesActivity bulles) {
        // Advances the main-looper clock by 20 ms before counting. Inside a waitFor condition,
        // each poll therefore moves time forward and lets posted or delayed updates to the strip
        // land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return strip(bulles).getChildCount();
    }

    /** One tap, or a double tap, on a row of the strip. */
    private static void tapRow(BullesActivity bulles, int position, int taps) {
        int[] at = centreOf(strip(bulles).getChildAt(position));
        // For two taps, two DOWN/UP pairs go out back to back, and each pair is idled before the
        // next.
        for (int i = 0; i < taps; i++)
            touch(bulles, at, at);
        // Advancing 400 ms after the last tap lets any action the strip delayed run before the
        // caller looks for a started activity or a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static String opened(BullesActivity bulles) {
        android.content.Intent next = shadowOf(bulles).getNextStartedActivity();
        // Consumes the next started intent and returns its class name relative to the package
        // (such as ".activities.ChatActivity"), or null if nothing was started.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void aDragFromMyPictureToABubbleCreatesAConversation() throws Exception {
        JSONObject me = TestHost.signUp("a.drag@x.fr", "secret1", true, -30.0, 57.5);
        JSONObject her = TestHost.signUp("b.drag@x.fr", "secret1", false, -30.001, 57.5);
        BullesActivity bulles = logIn("a.drag@x.fr", -30.0, 57.5);
        TestHost.waitFor("her bubble", () -> bubbleOf(bulles, her) != null);

        // The drag goes DOWN on my centre picture, MOVEs onto her bubble and lifts on the same
        // bubble. Lifting on a bubble is what this test expects to bring up the creation dialog;
        // the next test lifts elsewhere.
        touch(bulles, centreOf(bulles.centrePicture), centreOf(bubbleOf(bulles, her)), centreOf(bubbleOf(bulles, her)));
        TestHost.clickDialog("Cr\u00e9er la conversation");

        // Waits for the server to list one conversation for me and for the waiting screen to be
        // hidden, so the creation has finished on both sides.
        TestHost.waitFor("the conversation made", () -> conversations(me).length() == 1 && bulles.waitingScreen.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Read from her side, the new conversation's users list has me as its first entry.
        assertEquals(me.getInt("id_user"), conversations(her).getJSONObject(0).getJSONArray("users").getJSONObject(0).getInt("id_user"));
        assertEquals(".activities.ChatActivity", opened(bulles));
        // the drag folded the panels away: once they are gone, a tap on the field unfolds them
        TestHost.waitFor("the panels folded", () -> rows(bulles) == 0 && strip(bulles).getVisibility() == View.GONE);
        // Both points are the same empty corner, so this is a tap on the field away from any
        // bubble.
        touch(bulles, emptySpot(bulles), emptySpot(bulles));
        TestHost.waitFor("the strip's row", () -> rows(bulles) == 1);
        // The row's participant count reads "1" for this conversation, which was made with one
        // other user.
        assertEquals("1", ((TextView) strip(bulles).getChildAt(0).findViewById(R.id.countParticipants)).getText().toString());
    }

    @Test
    public void aDragEndingOffTheBubblesOffersNothing() throws Exception {
        TestHost.signUp("a.offdrag@x.fr", "secret1", true, -31.0, 57.5);
        JSONObject her = TestHost.signUp("b.offdrag@x.fr", "secret1", false, -31.001, 57.5);
        BullesActivity bulles = logIn("a.offdrag@x.fr", -31.0, 57.5);
        TestHost.waitFor("her bubble", () -> bubbleOf(bulles, her) != null);
        // The drag passes over her bubble but lifts on an empty corner, and no dialog of any kind
        // may appear.
        touch(bulles, centreOf(bulles.centrePicture), centreOf(bubbleOf(bulles, her)), emptySpot(bulles), emptySpot(bulles));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTapOpensTheConversationAndItsOwnerDeletesIt() throws Exception {
        JSONObject me = TestHost.signUp("a.delete@x.fr", "secret1", true, -32.0, 57.5);
        JSONObject her = TestHost.signUp("b.delete@x.fr", "secret1", false, -33.0, 57.5);
        // Two conversations are made with the same guest. The tap below opens id, which shows that
        // row 0 is the conversation created first; kept is the second.
        int id = ask("ws/conversation/create", me, "users[]", her.getString("id_user")).getJSONObject("conversation").getInt("id");
        int kept = ask("ws/conversation/create", me, "users[]", her.getString("id_user")).getJSONObject("conversation").getInt("id");
        BullesActivity bulles = logIn("a.delete@x.fr", -32.0, 57.5);
        TestHost.waitFor("the strip's rows", () -> rows(bulles) == 2);

        tapRow(bulles, 0, 1);
        assertEquals(".activities.ChatActivity", opened(bulles));
        // The tap records the tapped conversation's id in contactStore, and ChatActivity opens.
        assertEquals(id, AppState.getInstance().contactStore.getContactId());

        // A double tap on the same row asks for confirmation. After "yes", the server keeps only
        // the second conversation, seen here from the guest's side.
        tapRow(bulles, 0, 2);
        TestHost.clickDialog(bulles.getString(R.string.alert_response_oui));
        TestHost.waitFor("the conversation gone", () -> conversations(me).length() == 1 && rows(bulles) == 1);
        assertEquals(kept, conversations(her).getJSONObject(0).getInt("id"));
    }

    @Test
    public void aParticipantLeavesTheConversation() throws Exception {
        JSONObject me = TestHost.signUp("a.leave@x.fr", "secret1", true, -34.0, 57.5);
        JSONObject owner = TestHost.signUp("b.leave@x.fr", "secret1", false, -35.0, 57.5);
        JSONObject other = TestHost.signUp("c.leave@x.fr", "secret1", false, -35.0, 57.5);
        // The owner is the other account, with me and a third user as guests. My double tap plus
        // "yes" should therefore take only me out of the conversation, not delete it.
        ask("ws/conversation/create", owner, "users[]", me.getString("id_user"), "users[]", other.getString("id_user"));
        BullesActivity bulles = logIn("a.leave@x.fr", -34.0, 57.5);
        TestHost.waitFor("the strip's row", () -> rows(bulles) == 1);

        tapRow(bulles, 0, 2);
        TestHost.clickDialog(bulles.getString(R.string.alert_response_oui));
        TestHost.waitFor("me gone from it", () -> conversations(owner).optJSONObject(0).optJSONArray("users").length() == 1 && rows(bulles) == 0);
        assertEquals(other.getInt("id_user"), conversations(owner).getJSONObject(0).getJSONArray("users").getJSONObject(0).getInt("id_user"));
    }

    @Test
    public void whileAddingParticipantsOnlyTheConversationBeingUpdatedOpens() throws Exception {
        JSONObject me = TestHost.signUp("a.adding@x.fr", "secret1", true, -36.0, 57.5);
        JSONObject her = TestHost.signUp("b.adding@x.fr", "secret1", false, -37.0, 57.5);
        ask("ws/conversation/create", me, "users[]", her.getString("id_user"));
        ask("ws/conversation/create", me, "users[]", her.getString("id_user"));
        BullesActivity bulles = logIn("a.adding@x.fr", -36.0, 57.5);
        TestHost.waitFor("the strip's rows", () -> rows(bulles) == 2);
        tapRow(bulles, 0, 1);
        // Started intents are recorded in one shared place, so the ChatActivity start from the
        // first tap is cleared; otherwise it would be seen when the second screen is checked.
        shadowOf(bulles).clearNextStartedActivities();

        // ChatActivity's "add participants" reopens the bubbles this way
        BullesActivity adding = TestHost.open(BullesActivity.class, new android.content.Intent(bulles, BullesActivity.class).putExtra("addUsers", "addUsers"));
        TestHost.waitFor("the strip's rows", () -> rows(adding) == 2);
        // Row 1 is not the conversation tapped just before (row 0, whose id went into
        // contactStore). On this adding screen, tapping row 1 must start nothing, while row 0
        // opens ChatActivity.
        tapRow(adding, 1, 1);
        assertNull(opened(adding));
        tapRow(adding, 0, 1);
        assertEquals(".activities.ChatActivity", opened(adding));
    }
}
