/*
 * Exercises the welcome screen's Facebook sign-in, whose profile is supplied through system
 * properties named "facebook." plus a field name. The properties are set before each sign-in and
 * cleared after each test. signIn starts the server and the app, taps Facebook and waits for the
 * waiting screen to appear and then go. Each test then checks which activity started, what
 * AppState holds for the current listing, and how the server answers for that email.
 */
package com.dradedor.saumo.activities;

import static com.dradedor.saumo.activities.ConnectSaumoActivityTest.waitForToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.network.AppState;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    /**
     * facebookUser maps its arguments onto these names by position, so this order is the order of
     * its parameters.
     */
    private static final String[] FIELDS = {"email", "first_name", "last_name", "birthday", "gender", "id"};

    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    @After
    public void signOutOfFacebook() {
        // System properties are JVM-wide, so they are all cleared to keep one test's profile out
        // of the next.
        for (String field : FIELDS)
            System.clearProperty("facebook." + field);
    }

    /** The user the Facebook sign-in gives: email, first name, last name, birthday, gender, id. */
    private static void facebookUser(String... values) {
        for (int i = 0; i < FIELDS.length; i++)
            if (values[i] != null)
                System.setProperty("facebook." + FIELDS[i], values[i]);
    }

    private static String birthdayYearsAgo(int years) {
        Calendar day = Calendar.getInstance();
        // Today minus the given number of years, formatted month/day/year: 30 gives the date
        // thirty years before today.
        day.add(Calendar.YEAR, -years);
        return new SimpleDateFormat("MM/dd/yyyy").format(day.getTime());
    }

    /** Taps "Facebook" on the welcome screen and waits until its waiting screen goes. */
    private static AccueilActivity signIn() {
        TestHost.server();
        AccueilActivity welcome = TestHost.startApp();
        TestHost.giveLocation(43.6, 1.44);
        welcome.connectWithFacebook(null);
        // The waiting screen must already be showing right after the tap, before the sign-in ends.
        assertEquals(View.VISIBLE, welcome.waitingScreen.getVisibility());
        TestHost.waitFor("the sign-in to end", () -> welcome.waitingScreen.getVisibility() == View.GONE);
        return welcome;
    }

    @Test
    public void firstFacebookLoginMakesTheAccountAndOpensBulles() throws Exception {
        String birthday = birthdayYearsAgo(30);
        facebookUser("hugo.fb@x.fr", "Hugo", "Martin", birthday, "male", "1001");
        AccueilActivity welcome = signIn();

        assertEquals(BullesActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("hugo.fb@x.fr", AppState.getInstance().currentListing.getEmail());
        assertTrue(AppState.getInstance().currentListing.isMale());
        // The stored birth date equals this string parsed by the same pattern, which is local
        // midnight of that day in epoch milliseconds.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").parse(birthday).getTime(), AppState.getInstance().currentListing.getBirthDate());
        // the server now holds it as a Facebook account (no password to recover)
        assertEquals(205, TestHost.post("ws/user/password/recover/saumo", "email", "hugo.fb@x.fr").getInt("server-response"));
    }

    @Test
    public void aProfileWithoutGenderLogsInAsNotMale() throws Exception {
        facebookUser("lea.fb@x.fr", "Lea", "Blanc", birthdayYearsAgo(30), null, "1004");
        AccueilActivity welcome = signIn();
        assertEquals(BullesActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppState.getInstance().currentListing.isMale());
    }

    @Test
    public void noFacebookUserIsRefused() throws Exception {
        // No properties are set, so there is no Facebook user, and the sign-in ends without
        // starting any screen.
        AccueilActivity welcome = signIn();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void underageOrIncompleteProfileIsRefused() throws Exception {
        facebookUser("ines.fb@x.fr", "Ines", "Petit", birthdayYearsAgo(10), "female", "1002");
        AccueilActivity young = signIn();
        waitForToast(R.string.age_verif);
        assertNull(shadowOf(young).getNextStartedActivity());

        // The second attempt keeps the earlier properties but drops the last name and makes the
        // user 20 years old. The missing field is then the only reason left for refusal.
        System.clearProperty("facebook.last_name");
        System.setProperty("facebook.birthday", birthdayYearsAgo(20));
        AccueilActivity incomplete = signIn();
        waitForToast(R.string.facebook_no_info);
        assertNull(shadowOf(incomplete).getNextStartedActivity());
        // Neither refused attempt created an account, so the recover service answers 404 for that
        // email.
        assertEquals(404, TestHost.post("ws/user/password/recover/saumo", "email", "ines.fb@x.fr").getInt("server-response"));
    }

    @Test
    public void anAddressOfAPasswordAccountIsRefused() throws Exception {
        // The email already belongs to an account made with a password.
        TestHost.signUp("jade.fb@x.fr", "secret1", false, 43.6, 1.44);
        facebookUser("jade.fb@x.fr", "Jade", "Roux", birthdayYearsAgo(25), "female", "1003");
        AccueilActivity welcome = signIn();
        waitForToast(R.string.already_exist);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
