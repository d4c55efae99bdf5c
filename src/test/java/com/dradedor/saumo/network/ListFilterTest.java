/*
 * Checks ListFilter's two passes on lists of Listing built in code. filterByMode keeps the users
 * whom the current user chose to see by sex, or only the contacts when neither sex is chosen.
 * filterHidden drops users who don't show themselves to the current user. Contacts, registered
 * under the contacts authority, answers phone queries with the numbers given to it. setUp resets
 * AppState and loads two such numbers through ContactNumbers. The Listings' mobiles are written in
 * other formats than the address book's numbers, so a match also shows that spacing and the +33
 * prefix are ignored.
 */
package com.dradedor.saumo.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dradedor.saumo.model.Listing;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListFilterTest {

    /** The device's address book, as the contacts provider answers it: one number per contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so that the provider instance the host creates reads what give set; it stays
         * empty until give is called.
         */
        static String[] numbers = {};

        /** Registers the address book with the host and empties the app's cached numbers. */
        public static void give(String... phoneNumbers) throws Exception {
            numbers = phoneNumbers;
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
            // contactNumbers is a private static field, so it is set by reflection with a null
            // target. Emptying it keeps numbers loaded in an earlier test from mixing with the new
            // ones.
            java.lang.reflect.Field cache = ContactNumbers.class.getDeclaredField("contactNumbers");
            cache.setAccessible(true);
            cache.set(null, new ArrayList());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns every number on every query, ignoring the uri, projection and selection,
            // with _id counting from 1.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (int i = 0; i < numbers.length; i++)
                cursor.addRow(new Object[] {i + 1, numbers[i]});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Resets shared state first, because the filters read the sexes and settings of
        // currentListing.
        AppState.getInstance().reset();
        // A bare activity gives the Context that loading and filtering take.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Contacts.give("+33 6 11 22 33 44", "0755 00 00 01");
        ContactNumbers.loadContactNumbers(activity);
    }

    /** A user: id, sex, mobile, and whom it shows itself to (men, women, its contacts). */
    private static Listing user(int id, boolean male, String mobile, boolean toMen, boolean toWomen, boolean toContacts) {
        Listing l = new Listing();
        l.setUserId(id);
        l.setMale(male);
        l.setMobile(mobile);
        l.setVisibleToMales(toMen);
        l.setVisibleToFemales(toWomen);
        l.setVisibleToContacts(toContacts);
        return l;
    }

    private static String ids(ArrayList<Listing> list) {
        StringBuilder s = new StringBuilder();
        for (Listing l : list)
            s.append(l.getUserId());
        return s.toString();
    }

    private String byMode(boolean men, boolean women, Listing... users) {
        AppState.getInstance().currentListing.setCanViewMales(men);
        AppState.getInstance().currentListing.setCanViewFemales(women);
        // Arrays.asList gives a fixed-size list, so the users are copied into a resizable one.
        // Returns the kept ids in order, such as "13".
        return ids(ListFilter.filterByMode(new ArrayList<>(Arrays.asList(users)), activity));
    }

    @Test
    public void whomISeeFollowsTheSexesChosenAndOnlyContactsWhenNone() {
        Listing man = user(1, true, "", true, true, false);
        Listing woman = user(2, false, "", true, true, false);
        // Its "06 11 22 33 44" matches the contact "+33 6 11 22 33 44".
        Listing contact = user(3, true, "06 11 22 33 44", true, true, false);
        assertEquals("123", byMode(true, true, man, woman, contact));
        // Men only keeps 1 and 3, both male; with neither sex chosen, only the contact 3 is kept.
        assertEquals("13", byMode(true, false, man, woman, contact));
        assertEquals("2", byMode(false, true, man, woman, contact));
        assertEquals("3", byMode(false, false, man, woman, contact));
    }

    @Test
    public void whoSeesMeFollowsTheirChoiceAndTheirContactsOnlyWhenTheyShowToContacts() {
        Listing toAll = user(1, false, "", true, true, false);
        Listing toWomen = user(2, false, "", false, true, false);
        Listing toMen = user(3, true, "", true, false, false);
        Listing toContacts = user(4, false, "0755000001", false, false, true);
        Listing contactNotToContacts = user(5, false, "0611223344", false, false, false);
        AppState.getInstance().currentListing.setMale(true);
        // As a man the viewer gets 1 and 3, who show themselves to men, and 4, who shows itself to
        // contacts and whose 0755000001 matches "0755 00 00 01". 2 shows itself only to women, and
        // 5, though a contact, does not show itself to contacts. As a woman, 3 gives way to 2.
        assertEquals("134", ids(ListFilter.filterHidden(new ArrayList<>(Arrays.asList(toAll, toWomen, toMen, toContacts, contactNotToContacts)), activity)));
        AppState.getInstance().currentListing.setMale(false);
        assertEquals("124", ids(ListFilter.filterHidden(new ArrayList<>(Arrays.asList(toAll, toWomen, toMen, toContacts, contactNotToContacts)), activity)));
    }
}
