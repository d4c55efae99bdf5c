/*
 * Robolectric tests of the password change screen, reached from the profile screen's password
 * button as a user would reach it. The type helper fills the three fields and submits. Each
 * outcome is read from the screen (finishing state, field error, toast, waiting layout) and then
 * confirmed by logging in against the test server with the old and new passwords.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Before
    public void coldStart() {
        TestHost.freshApp();
    }

    private static ChangePasswordActivity passwordScreen(String email) throws Exception {
        // Opens the account's profile and follows the intent its password button starts; the
        // assert fails early if any other screen opens.
        ProfilActivity profil = ProfilActivityTest.openProfil(email).get();
        profil.clickPassword(null);
        Intent next = shadowOf(profil).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        return TestHost.open(ChangePasswordActivity.class, next);
    }

    private static void type(ChangePasswordActivity screen, String old, String pw, String again) {
        ((EditText) screen.findViewById(R.id.editText_oldPass)).setText(old);
        ((EditText) screen.findViewById(R.id.editText_newMdp)).setText(pw);
        ((EditText) screen.findViewById(R.id.editText_newMdpverif)).setText(again);
        screen.valider(null);
    }

    private static int loginCode(String email, String password) throws Exception {
        // Gives the login's server-response: 200 when the password matches and 403 when it does
        // not, as the checks below rely on.
        return ProfilActivityTest.login(email, password).getInt("server-response");
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        String email = "pw.change@x.fr";
        ChangePasswordActivity screen = passwordScreen(email);
        type(screen, "secret1", "better7", "better7");
        // The screen finishes only after the server has accepted the change.
        TestHost.waitFor("the change", screen::isFinishing);
        assertEquals(200, loginCode(email, "better7"));
        assertEquals(403, loginCode(email, "secret1"));
    }

    @Test
    public void wrongOldOrUnequalNewIsRefused() throws Exception {
        String email = "pw.refused@x.fr";
        ChangePasswordActivity screen = passwordScreen(email);
        // Unequal new passwords are refused on the device: the second field gets an error and the
        // waiting layout never shows, so no request is sent.
        type(screen, "secret1", "better7", "better8");
        EditText again = screen.findViewById(R.id.editText_newMdpverif);
        assertEquals(screen.getString(R.string.mdp_not_equal), again.getError().toString());
        assertEquals(View.GONE, screen.waitingLayout.getVisibility());

        // A wrong old password does reach the server, which refuses it. The screen stays open, and
        // both logins show the password is unchanged.
        type(screen, "wrong99", "better7", "better7");
        TestHost.waitFor("the refusal", () -> screen.getString(R.string.mdp_not_valid).equals(ShadowToast.getTextOfLatestToast()));
        TestHost.waitFor("the waiting screen hidden", () -> screen.waitingLayout.getVisibility() == View.GONE);
        assertFalse(screen.isFinishing());
        assertEquals(200, loginCode(email, "secret1"));
        assertEquals(403, loginCode(email, "better7"));
    }
}
