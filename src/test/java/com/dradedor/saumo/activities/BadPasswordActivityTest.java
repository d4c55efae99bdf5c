/*
 * Tests password recovery. recover() opens the recovery screen from the login screen's
 * forgotten-password action, types an address and submits it. Each test then waits for the toast
 * that names the outcome and for the spinner to hide. The success case reads the new password from
 * the mail the server sent and logs in with it.
 */
package com.dradedor.saumo.activities;

import static com.dradedor.saumo.activities.ConnectSaumoActivityTest.loginScreen;
import static com.dradedor.saumo.activities.ConnectSaumoActivityTest.waitForToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadPasswordActivityTest {

    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    /** The recovery screen as the login screen's "forgotten password" opens it, with an address sent. */
    private static BadPasswordActivity recover(String email) {
        ConnectSaumoActivity login = loginScreen();
        login.passwordForget(null);
        BadPasswordActivity screen = TestHost.open(BadPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.edit_mail)).setText(email);
        // Submits the typed address. For a well-formed one this starts the request and shows
        // waitingScreen.
        screen.suivant(null);
        return screen;
    }

    @Test
    public void recoveryGivesANewPasswordThatLogsIn() throws Exception {
        TestHost.signUp("fay.recover@x.fr", "secret1", false, 43.6, 1.44);
        BadPasswordActivity screen = recover("fay.recover@x.fr");
        waitForToast(R.string.mail_send);
        TestHost.waitFor("spinner hidden", () -> screen.waitingScreen.getVisibility() == View.GONE);

        // The new password is taken from the last mail sent to that address.
        String logged = TestHost.lastWordSentTo("fay.recover@x.fr");
        // A 403 for the old password shows the recovery replaced it.
        assertEquals(403, TestHost.post("ws/user/login/saumo", "email", "fay.recover@x.fr", "password", "secret1").getInt("server-response"));
        // Resets the app before logging in, so the login runs from a clean state rather than the
        // recovery screen's.
        TestHost.freshApp();
        Intent next = TestHost.logIn("fay.recover@x.fr", logged, 43.6, 1.44);
        assertEquals(BullesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unknownOrFacebookAccountIsToldAndGetsNoMail() throws Exception {
        BadPasswordActivity unknown = recover("nobody.recover@x.fr");
        waitForToast(R.string.mail_not_valid);
        TestHost.waitFor("spinner hidden", () -> unknown.waitingScreen.getVisibility() == View.GONE);

        // Creates a Facebook account straight on the server. It has a social_id and no password to
        // recover.
        TestHost.post("ws/user/login/facebook", "email", "gus.recover@x.fr", "social_id", "77", "sexe", "1");
        BadPasswordActivity facebook = recover("gus.recover@x.fr");
        waitForToast(R.string.mdp_oublie_facebook_account);
        TestHost.waitFor("spinner hidden", () -> facebook.waitingScreen.getVisibility() == View.GONE);
        // A Facebook account must get no mail at all.
        assertNull(TestHost.server().lastMessage("gus.recover@x.fr"));
    }

    @Test
    public void anInvalidAddressSendsNothing() {
        BadPasswordActivity screen = recover("not-an-address");
        // A malformed address never shows the spinner, so no request was sent.
        assertNotEquals(View.VISIBLE, screen.waitingScreen.getVisibility());
    }
}
