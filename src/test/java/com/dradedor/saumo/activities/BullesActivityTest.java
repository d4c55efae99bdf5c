/*
 * Robolectric tests of the bubble screen, run against the test server that TestHost runs. Users
 * are signed up at nearby coordinates and one of them logs in. Each test then waits until the
 * screen's bubbleViews map holds, or lacks, each other user's bubble. The view and be-seen filter
 * buttons are clicked, and their stored values are read back through a new login request, so each
 * check covers both the screen and the server. Each test uses its own latitude, so users from
 * other tests stay out of range.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ListFilterTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BullesActivityTest {

    @Before
    public void setUp() {
        TestHost.freshApp();
        // Resetting the static flag makes the screen start its bubble load as it would after a
        // cold start, whatever an earlier test left behind.
        BullesActivity.loadStarted = false;
    }

    /**
     * Finds a user's bubble by matching each listing's user id to the JSON's id_user. It gives
     * null before the first load (while bubbleViews is still null) and when that user has no
     * bubble.
     */
    static View bubbleOf(BullesActivity bulles, JSONObject user) {
        if (bulles.bubbleViews != null)
            for (Listing l : bulles.bubbleViews.keySet())
                if (l.getUserId() == user.optInt("id_user"))
                    return bulles.bubbleViews.get(l);
        return null;
    }

    static BullesActivity logIn(String email, double lat, double lng) {
        // Logs in at the given place and opens the bubble screen with the intent the login
        // produced.
        BullesActivity bulles = TestHost.open(BullesActivity.class, TestHost.logIn(email, "secret1", lat, lng));
        // Clearing the recorded started activities lets a test's later getNextStartedActivity see
        // only what its own taps start.
        shadowOf(bulles).clearNextStartedActivities();
        return bulles;
    }

    private static String flag(String email, String name) throws Exception {
        // Reads one stored field of the user from the server's login answer, so a check sees what
        // was saved rather than what the screen holds.
        return TestHost.post("ws/user/login/saumo", "email", email, "password", "secret1").getJSONObject("utilisateur").getString(name);
    }

    private static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
    }

    private static void saved(BullesActivity bulles) {
        // The waiting screen shows while a filter is being saved. Waiting until it is GONE again
        // keeps the next click from starting before the save ends.
        TestHost.waitFor("the settings saved", () -> bulles.waitingScreen.getVisibility() == View.GONE);
    }

    private static void mobile(JSONObject user, String number) throws Exception {
        // Only sets the number, with country code 33; confirming it takes the separate
        // mobile/verif call with the code sent to the user.
        TestHost.post("ws/user/mobile/change", "email", user.getString("email"), "id_user", user.getString("id_user"), "mobile", number, "indicatif_mobile", "33");
    }

    @Test
    public void nearbyUsersShowAsBubblesAndATapOpensTheirCard() throws Exception {
        TestHost.signUp("a.card@x.fr", "secret1", true, -20.0, 57.5);
        // The near user is 0.01 degree of latitude away (about 1.11 km) and the far one 0.1 degree
        // (about 11 km); only the near one may get a bubble.
        JSONObject near = TestHost.signUp("b.card@x.fr", "secret1", false, -20.01, 57.5);
        JSONObject far = TestHost.signUp("c.card@x.fr", "secret1", false, -20.1, 57.5);
        BullesActivity bulles = logIn("a.card@x.fr", -20.0, 57.5);
        TestHost.waitFor("the near bubble", () -> bubbleOf(bulles, near) != null);
        assertNull(bubbleOf(bulles, far));

        View picture = bubbleOf(bulles, near).findViewById(R.id.pictureBulle);
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap, which selects the
        // listing and starts the card screen.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        assertEquals(near.getInt("id_user"), AppState.getInstance().selectedListing.getUserId());
        Intent next = shadowOf(bulles).getNextStartedActivity();
        assertEquals(OneBulleActivity.class.getName(), next.getComponent().getClassName());
        OneBulleActivity card = TestHost.open(OneBulleActivity.class, next);
        // The card prints the distance with two decimals: 0.01 degree of latitude comes out as
        // 1.11 km.
        assertEquals("1.11 km", ((TextView) card.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void theViewAndBeSeenFiltersChangeTheBubblesAndAreStored() throws Exception {
        JSONObject me = TestHost.signUp("a.filters@x.fr", "secret1", true, -22.0, 57.5);
        JSONObject woman = TestHost.signUp("b.filters@x.fr", "secret1", false, -22.001, 57.5);
        JSONObject man = TestHost.signUp("c.filters@x.fr", "secret1", true, -22.002, 57.5);
        BullesActivity bulles = logIn("a.filters@x.fr", -22.0, 57.5);
        TestHost.waitFor("both bubbles", () -> bubbleOf(bulles, woman) != null && bubbleOf(bulles, man) != null);

        // Turning off the male view removes the man's bubble but keeps the woman's, and the server
        // stores filter_view_male as 0.
        click(bulles, R.id.btn_haut_homme);
        TestHost.waitFor("the man's bubble gone", () -> bubbleOf(bulles, man) == null && bubbleOf(bulles, woman) != null);
        saved(bulles);
        assertEquals("0", flag("a.filters@x.fr", "filter_view_male"));

        // After btn_haut_voir, the gender buttons act on the be-seen filters: the female click
        // clears filter_expose_female and leaves filter_expose_male at 1.
        click(bulles, R.id.btn_haut_voir);
        click(bulles, R.id.btn_haut_femme);
        saved(bulles);
        assertEquals("0", flag("a.filters@x.fr", "filter_expose_female"));
        assertEquals("1", flag("a.filters@x.fr", "filter_expose_male"));

        TestHost.freshApp();
        // Seen from the woman's side, me no longer shows itself to women, so her screen lists the
        // man but not me.
        BullesActivity hers = logIn("b.filters@x.fr", -22.001, 57.5);
        TestHost.waitFor("the other man's bubble", () -> bubbleOf(hers, man) != null);
        assertNull(bubbleOf(hers, me));
    }

    @Test
    public void seeingOnlyContactsShowsTheContactsBubbleAlone() throws Exception {
        JSONObject me = TestHost.signUp("a.contacts@x.fr", "secret1", true, -24.0, 57.5);
        mobile(me, "0755000099");
        // Only me confirms its mobile, using the last word sent to it as the code; the friend's
        // and stranger's numbers stay unconfirmed.
        TestHost.post("ws/user/mobile/verif", "email", "a.contacts@x.fr", "id_user", me.getString("id_user"), "mobile_code", TestHost.lastWordSentTo("a.contacts@x.fr"));
        JSONObject friend = TestHost.signUp("b.contacts@x.fr", "secret1", false, -24.001, 57.5);
        mobile(friend, "0755000001");
        JSONObject stranger = TestHost.signUp("c.contacts@x.fr", "secret1", false, -24.002, 57.5);
        mobile(stranger, "0755000002");
        // The device's contacts hold only the friend's number, written in international form, so
        // the friend counts as a contact and the stranger does not.
        ListFilterTest.Contacts.give("+33 7 55 00 00 01");
        BullesActivity bulles = logIn("a.contacts@x.fr", -24.0, 57.5);
        TestHost.waitFor("both bubbles", () -> bubbleOf(bulles, friend) != null && bubbleOf(bulles, stranger) != null);

        // Each save is awaited before the next click. Once only contacts are viewed and both
        // genders are off, the stranger's bubble goes while the contact's bubble stays.
        click(bulles, R.id.btn_haut_contact);
        saved(bulles);
        click(bulles, R.id.btn_haut_homme);
        saved(bulles);
        click(bulles, R.id.btn_haut_femme);
        TestHost.waitFor("the stranger's bubble gone", () -> bubbleOf(bulles, stranger) == null && bubbleOf(bulles, friend) != null);
        saved(bulles);
        assertEquals("1", flag("a.contacts@x.fr", "filter_view_contacts"));
        assertEquals("0", flag("a.contacts@x.fr", "filter_view_female"));
    }

    @Test
    public void aFilterSaveTheServerRefusesHidesTheWaitingScreen() throws Exception {
        JSONObject me = TestHost.signUp("a.refused@x.fr", "secret1", true, -28.0, 57.5);
        BullesActivity bulles = logIn("a.refused@x.fr", -28.0, 57.5);
        // Deleting the account after the screen opened makes the server refuse the filter save;
        // the test passes only if the waiting screen is hidden again.
        TestHost.post("ws/user/delete", "email", "a.refused@x.fr", "id_user", me.getString("id_user"));
        click(bulles, R.id.btn_haut_homme);
        saved(bulles);
    }

    @Test
    public void theContactsFilterWantsAConfirmedMobile() throws Exception {
        TestHost.signUp("a.nomobile@x.fr", "secret1", true, -26.0, 57.5);
        BullesActivity bulles = logIn("a.nomobile@x.fr", -26.0, 57.5);
        // Without a confirmed mobile, the contacts button only shows a toast, and the waiting
        // screen stays hidden because nothing is sent.
        click(bulles, R.id.btn_haut_contact);
        assertEquals(bulles.getString(R.string.confirmMobile), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bulles.waitingScreen.getVisibility());
    }
}
