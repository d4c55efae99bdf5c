/*
 * Checks that the sign-up and profile screens open the CGU and privacy PDFs through PDFActivity.
 * It also checks that the tutorial sizes its picture from its scroll view's width and closes on
 * back, and that the bubbles screen starts the tutorial only on a user's first visit. Screens are
 * chained by taking the intent the current screen just started and opening it with TestHost.open.
 * Each test starts from TestHost.freshApp, so no user or flag carries over between tests.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The CGU and privacy documents, and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    @Test
    public void signUpAndProfileOpenCguAndPrivacy() throws Exception {
        TestHost.giveLocation(43.6, 1.44);
        AccueilActivity welcome = TestHost.startApp();
        welcome.createCompte(null);
        InscriptionActivity signUp = TestHost.open(InscriptionActivity.class, shadowOf(welcome).getNextStartedActivity());
        signUp.openCGU(null);
        // The PDF view's text is the file name followed by its page counter, here page one of one.
        assertEquals("saumoCGU_FR.pdf\n1 / 1", document(signUp));
        signUp.openCondidential(null);
        assertEquals("Confidentialite.pdf\n1 / 1", document(signUp));

        ProfilActivity profile = openProfile("doc.profile@x.fr");
        profile.clickCGU(null);
        assertEquals("saumoCGU_FR.pdf\n1 / 1", document(profile));
        profile.clickConfidential(null);
        assertEquals("Confidentialite.pdf\n1 / 1", document(profile));
    }

    @Test
    public void tutorialFromProfileShowsItsPictureAndGoesBack() throws Exception {
        ProfilActivity profile = openProfile("doc.tuto@x.fr");
        profile.clickTuto(null);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(TutoActivity.class.getName(), next.getComponent().getClassName());
        // The controller also reports window focus after setup; the assertion below requires the
        // scroll view to have a width by then.
        ActivityController<TutoActivity> controller = Robolectric.buildActivity(TutoActivity.class, next).setup().windowFocusChanged(true);
        TutoActivity tuto = controller.get();
        int width = tuto.findViewById(R.id.scrollView1).getWidth();
        assertTrue(width > 0);
        // The picture's height is the width times 2.76, truncated: a width of 400 gives a height
        // of 1104.
        assertEquals((int) (width * 2.76f), tuto.findViewById(R.id.imageView_tuto).getLayoutParams().height);
        tuto.back(null);
        assertTrue(tuto.isFinishing());
    }

    @Test
    public void bubblesOpenTheTutorialOncePerUser() throws Exception {
        TestHost.signUp("doc.once1@x.fr", "secret1", true, 43.6, 1.44);
        TestHost.signUp("doc.once2@x.fr", "secret2", false, 43.6, 1.44);
        // The first visit of the first user starts TutoActivity, but that user's second visit does
        // not. The second user's first visit does start it again, so the "already seen" record is
        // kept per user.
        assertEquals(TutoActivity.class.getName(), firstStartFromBubbles("doc.once1@x.fr", "secret1"));
        assertNotEquals(TutoActivity.class.getName(), firstStartFromBubbles("doc.once1@x.fr", "secret1"));
        assertEquals(TutoActivity.class.getName(), firstStartFromBubbles("doc.once2@x.fr", "secret2"));
    }

    private static String firstStartFromBubbles(String email, String password) {
        BullesActivity bulles = TestHost.open(BullesActivity.class, TestHost.logIn(email, password, 43.6, 1.44));
        // Only the first intent the bubbles screen started is looked at; a null result means it
        // started nothing.
        Intent first = shadowOf(bulles).getNextStartedActivity();
        return first == null ? null : first.getComponent().getClassName();
    }

    /** Signs up, logs in, and opens the profile from the bubbles' corner picture. */
    private static ProfilActivity openProfile(String email) throws Exception {
        TestHost.signUp(email, "secret1", true, 43.6, 1.44);
        BullesActivity bulles = TestHost.open(BullesActivity.class, TestHost.logIn(email, "secret1", 43.6, 1.44));
        // The picture view is passed as the clicked view, as a tap on the corner would.
        bulles.openProfil(bulles.findViewById(R.id.pictureCoin));
        Intent profile;
        // The bubbles screen can start other activities before the profile, such as the tutorial
        // on a first visit, so intents are drained until the ProfilActivity one appears.
        do {
            profile = shadowOf(bulles).getNextStartedActivity();
        } while (!profile.getComponent().getClassName().equals(ProfilActivity.class.getName()));
        return TestHost.open(ProfilActivity.class, profile);
    }

    /** The text of the PDF view on the screen the activity just started. */
    private static String document(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Each call consumes exactly one started intent, so every PDF open in a test is checked in
        // turn.
        assertEquals(PDFActivity.class.getName(), next.getComponent().getClassName());
        return ((TextView) TestHost.open(PDFActivity.class, next).findViewById(R.id.pdfview)).getText().toString();
    }
}
