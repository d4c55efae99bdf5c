/*
 * Robolectric tests of the contact screen, where a user picks a subject tab, types a message and
 * sends it by mail through a system chooser. send fills the field, clicks the button found by its
 * text with BlockingTest.click, and unwraps the mail intent from the chooser. Each test then
 * checks the address, subject and body that the app hands to the mail app.
 */
package com.dradedor.saumo.activities;

import static com.dradedor.saumo.activities.BlockingTest.click;
import static com.dradedor.saumo.activities.BlockingTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    /** Types the message, clicks "Envoyer" and gives the mail intent inside the chooser it starts. */
    static Intent send(ContactActivity contact, String message) {
        ((EditText) contact.findViewById(R.id.edit_contact)).setText(message);
        click(contact.getWindow().getDecorView(), "Envoyer");
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent itself travels as the chooser's EXTRA_INTENT; the chooser only carries
        // the action checked above.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void suggestionIsMailedToTheContactAddress() throws Exception {
        user("me.contact@x.fr", 48.3, 0);
        BullesActivity bulles = TestHost.open(BullesActivity.class, TestHost.logIn("me.contact@x.fr", "secret1", 48.3, 1.44));
        // The screen is reached as a user would reach it: the corner picture opens the profile,
        // whose Nous contacter button opens the contact screen.
        bulles.findViewById(R.id.pictureCoin).performClick();
        ProfilActivity profil = TestHost.open(ProfilActivity.class, shadowOf(bulles).getNextStartedActivity());
        click(profil.getWindow().getDecorView(), "Nous contacter");
        ContactActivity contact = TestHost.open(ContactActivity.class, shadowOf(profil).getNextStartedActivity());
        contact.findViewById(R.id.suggestion).performClick();
        Intent mail = send(contact, "Un mode sombre ?");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A mailto URI whose scheme-specific part is the contactMail string resource, the address
        // the message goes to.
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(contact.getString(R.string.contactMail), mail.getData().getSchemeSpecificPart());
        assertEquals("Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Un mode sombre ?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theLastTabChosenIsTheSubject() {
        // An empty Intent is enough to open the screen directly, without logging in.
        ContactActivity contact = TestHost.open(ContactActivity.class, new Intent());
        // The subject follows the last tab clicked, so one screen can send twice with two
        // different subjects.
        contact.findViewById(R.id.autre).performClick();
        assertEquals("Autre", send(contact, "a").getStringExtra(Intent.EXTRA_SUBJECT));
        contact.findViewById(R.id.problem).performClick();
        assertEquals("Problème", send(contact, "b").getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        ContactActivity contact = TestHost.open(ContactActivity.class, new Intent());
        // assertSame on the peeked intent shows nothing new was started: the queue's head is the
        // same entry as before the click.
        Intent before = shadowOf(contact).peekNextStartedActivity();
        click(contact.getWindow().getDecorView(), "Envoyer");
        assertEquals("Veuillez renseigner un message", ShadowToast.getTextOfLatestToast());
        assertSame(before, shadowOf(contact).peekNextStartedActivity());
    }
}
