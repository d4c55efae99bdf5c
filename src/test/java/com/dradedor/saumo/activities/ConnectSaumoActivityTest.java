/*
 * Robolectric tests of the e-mail login screen against TestHost's server. loginScreen starts the
 * app, gives a location and follows the welcome screen's login button; type fills both fields and
 * submits. Success is seen as a started bubble screen and the current listing in AppState.
 * Failures show as toasts or field errors, and an unconfirmed account as a dialog offering to mail
 * the confirmation link again. Each path is also checked to end with the waiting layout hidden.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectSaumoActivityTest {

    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    /** The login screen, as the welcome screen's login button opens it. */
    static ConnectSaumoActivity loginScreen() {
        TestHost.server();
        AccueilActivity welcome = TestHost.startApp();
        TestHost.giveLocation(43.6, 1.44);
        // The welcome screen's handler is called directly, and the intent it started is opened as
        // the login screen.
        welcome.saumoConnect(null);
        return TestHost.open(ConnectSaumoActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    static void type(ConnectSaumoActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.connectMail)).setText(email);
        ((EditText) login.findViewById(R.id.connectMdp)).setText(password);
        login.saumoConnect(null);
    }

    static void waitForToast(int message) {
        // The resource is resolved once, then the latest toast is polled until it matches; an
        // earlier toast with another text does not end the wait.
        String text = RuntimeEnvironment.getApplication().getString(message);
        TestHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An account whose mail is not confirmed yet: the link of its first mail is not opened. */
    private static void unconfirmed(String email) throws Exception {
        // The account is created with ws/user/new alone, and its confirmation link is left
        // unopened.
        assertEquals(200, TestHost.post("ws/user/new", "email", email, "password", "secret1", "sexe", "0",
                "latitude", "43.6", "longitude", "1.44", "birthdate", "631152000").getInt("server-response"));
    }

    @Test
    public void loginOpensBullesWithTheServersUser() throws Exception {
        JSONObject user = TestHost.signUp("ana.login@x.fr", "secret1", true, 43.6, 1.44);
        ConnectSaumoActivity login = loginScreen();
        type(login, "ana.login@x.fr", "secret1");
        // Waiting for both the started activity and the hidden waiting layout makes sure the login
        // has fully ended before the checks.
        TestHost.waitFor("bubbles screen", () -> shadowOf(login).peekNextStartedActivity() != null
                && login.waitingLayout.getVisibility() == View.GONE);

        assertEquals(BullesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Listing me = AppState.getInstance().currentListing;
        assertEquals(user.getInt("id_user"), me.getUserId());
        assertEquals("ana.login@x.fr", me.getEmail());
        // An account signed up with the true flag is male, views both sexes and does not view only
        // contacts.
        assertTrue(me.isMale() && me.canViewMales() && me.canViewFemales() && !me.canViewContacts());
        // The listing holds the birth date in milliseconds: 631152000 s × 1000 = 631152000000.
        assertEquals(631152000000L, me.getBirthDate());
        // A decoded photo 8 pixels wide shows the picture was fetched during the login.
        assertEquals(8, me.getPhoto().getWidth());
        // the next login screen offers the address that logged in
        ConnectSaumoActivity again = loginScreen();
        assertEquals("ana.login@x.fr", ((EditText) again.findViewById(R.id.connectMail)).getText().toString());
        // a second login replaces the tag catalogue instead of adding it again
        type(again, "ana.login@x.fr", "secret1");
        TestHost.waitFor("second login", () -> shadowOf(again).peekNextStartedActivity() != null
                && again.waitingLayout.getVisibility() == View.GONE);
        // After two logins, the catalogue size still equals the number of tags a single login
        // returns.
        assertEquals(TestHost.post("ws/user/login/saumo", "email", "ana.login@x.fr", "password", "secret1")
                .getJSONArray("tags").length(), Tag.allTags.size());
    }

    @Test
    public void unknownMailOrWrongPasswordToastsAndStays() throws Exception {
        TestHost.signUp("ben.login@x.fr", "secret1", false, 43.6, 1.44);
        ConnectSaumoActivity login = loginScreen();
        // An unknown address and a wrong password get different toasts; each ends with the spinner
        // hidden and no screen started.
        type(login, "nobody.login@x.fr", "secret1");
        waitForToast(R.string.mail_not_valid);
        TestHost.waitFor("spinner hidden", () -> login.waitingLayout.getVisibility() == View.GONE);

        type(login, "ben.login@x.fr", "wrong99");
        waitForToast(R.string.mdp_not_valid);
        TestHost.waitFor("spinner hidden", () -> login.waitingLayout.getVisibility() == View.GONE);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        ConnectSaumoActivity login = loginScreen();
        // Empty fields are marked with errors on the device, and the waiting layout never becomes
        // visible, so nothing is sent.
        type(login, "", "secret1");
        assertEquals(login.getString(R.string.mail_not_valid), ((EditText) login.findViewById(R.id.connectMail)).getError());
        type(login, "carl.login@x.fr", "");
        assertEquals(login.getString(R.string.mdp_not_valid), ((EditText) login.findViewById(R.id.connectMdp)).getError());
        assertNotEquals(View.VISIBLE, login.waitingLayout.getVisibility());
    }

    @Test
    public void unconfirmedMailOffersANewLink() throws Exception {
        unconfirmed("dina.login@x.fr");
        // The first mail's text is kept so it can be compared with the last mail after Oui is
        // pressed.
        String welcomeMail = TestHost.server().lastMessage("dina.login@x.fr");
        ConnectSaumoActivity login = loginScreen();
        type(login, "dina.login@x.fr", "secret1");
        TestHost.waitFor("resend dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.GONE, login.waitingLayout.getVisibility());

        TestHost.clickDialog("Oui");
        waitForToast(R.string.mail_send);
        // a second mail, with the link to confirm, is in the server's log
        assertNotEquals(welcomeMail, TestHost.server().lastMessage("dina.login@x.fr"));
        // The last word of the new mail is the link, which starts with BASE followed by
        // web/verification/.
        assertTrue(TestHost.lastWordSentTo("dina.login@x.fr").startsWith(TestHost.BASE + "web/verification/"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resendAfterTheMailIsConfirmedSaysAlreadyActive() throws Exception {
        unconfirmed("eva.login@x.fr");
        String welcomeMail = TestHost.server().lastMessage("eva.login@x.fr");
        String link = TestHost.lastWordSentTo("eva.login@x.fr");
        ConnectSaumoActivity login = loginScreen();
        type(login, "eva.login@x.fr", "secret1");
        TestHost.waitFor("resend dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Opening the link confirms the account while the dialog is still up, so the resend finds
        // it already active and sends no new mail.
        HttpURLConnection open = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, open.getResponseCode());

        TestHost.clickDialog("Oui");
        waitForToast(R.string.already_activ);
        assertEquals(welcomeMail, TestHost.server().lastMessage("eva.login@x.fr"));
    }

    @Test
    public void aPictureThatCannotBeFetchedEndsTheLoginWithoutTheSpinner() throws Exception {
        unconfirmed("fay.login@x.fr");
        // This account is confirmed through its link but was made with ws/user/new alone. Its
        // login ends without a new screen, and the wait checks that this path also hides the
        // spinner.
        assertEquals(200, ((HttpURLConnection) new URL(TestHost.lastWordSentTo("fay.login@x.fr")).openConnection()).getResponseCode());
        ConnectSaumoActivity login = loginScreen();
        type(login, "fay.login@x.fr", "secret1");
        TestHost.waitFor("spinner hidden", () -> login.waitingLayout.getVisibility() == View.GONE);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
