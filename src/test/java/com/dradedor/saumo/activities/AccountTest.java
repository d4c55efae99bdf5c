/*
 * Runs logout and account deletion end to end. Each test signs up and logs in through TestHost,
 * then opens the bubbles screen with an ActivityController kept in a field so its lifecycle can be
 * stepped by hand. The test confirms the dialog by its label, then waits for the server's answer
 * to clear AppState's current listing. backToBulles needs the field set, so bulles (directly or
 * through profil) must run first in every test.
 */
package com.dradedor.saumo.activities;

import static com.dradedor.saumo.TestHost.clickDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.network.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set only by bulles(email). It stays null until then, and profil and backToBulles read it.
     */
    private ActivityController<BullesActivity> bulles;

    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    /** Logs in and opens the bubbles screen, kept to follow its life. */
    private BullesActivity bulles(String email) throws Exception {
        TestHost.signUp(email, "secret1", true, 43.6, 1.44);
        bulles = Robolectric.buildActivity(BullesActivity.class, TestHost.logIn(email, "secret1", 43.6, 1.44)).setup();
        return bulles.get();
    }

    /** The profile screen, as the bubbles screen's picture opens it over itself. */
    private ProfilActivity profil(String email) throws Exception {
        bulles(email).openProfil(null);
        // Pausing the bubbles screen matches the profile coming on top. backToBulles later resumes
        // it.
        bulles.pause();
        return TestHost.open(ProfilActivity.class, shadowOf(bulles.get()).getNextStartedActivity());
    }

    /** The profile screen has closed: the bubbles screen comes back, and goes if asked to. */
    private void backToBulles() {
        bulles.resume();
        // Once the profile has closed after logout or deletion, the resumed bubbles screen is
        // expected to be finishing.
        assertTrue(bulles.get().isFinishing());
        bulles.pause().stop().destroy();
    }

    @Test
    public void logoutFromTheProfileClosesTheSession() throws Exception {
        ProfilActivity profil = profil("kim.account@x.fr");
        profil.clickClose(null);
        clickDialog("Oui");
        assertTrue(profil.isFinishing());
        // the server's answer resets the session before the bubbles screen is back
        TestHost.waitFor("logout answered", () -> AppState.getInstance().currentListing.getEmail() == null);
        // A user id of 0 shows the whole listing was reset, not only its email.
        assertEquals(0, AppState.getInstance().currentListing.getUserId());
        backToBulles();
    }

    @Test
    public void backOnBullesLogsOut() throws Exception {
        BullesActivity screen = bulles("leo.account@x.fr");
        screen.onBackPressed();
        clickDialog("Oui");
        assertTrue(screen.isFinishing());
        TestHost.waitFor("logout answered", () -> AppState.getInstance().currentListing.getEmail() == null);
        bulles.pause().stop().destroy();
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() throws Exception {
        ProfilActivity profil = profil("mia.account@x.fr");
        profil.clickDelete(null);
        clickDialog("Oui");
        TestHost.waitFor("the profile to close", profil::isFinishing);
        // A 404 from the login endpoint for the deleted address means the server no longer knows
        // the account.
        assertEquals(404, TestHost.post("ws/user/login/saumo", "email", "mia.account@x.fr", "password", "secret1").getInt("server-response"));
        backToBulles();
        // the login screen under it closes too: the welcome screen is back
        assertTrue(Robolectric.buildActivity(ConnectSaumoActivity.class).setup().get().isFinishing());
    }
}
