/*
 * Drives the profile screen end to end against the test server through TestHost. Each test signs
 * up a new account, logs in, and reaches ProfilActivity from the bubble screen. It then changes
 * the profile by calling the screen's click handlers directly, saves by leaving the screen, and
 * reads the account back through a new login to check what the server stored. The helpers need a
 * fixed order: the profile must be opened and loaded before any click, and save comes last because
 * a good save finishes the activity. Dialogs, the date picker and the child tag screens are driven
 * through Robolectric shadows, and the Gallery provider answers the screen's picture queries.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.*;
import android.graphics.Bitmap;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ProfilActivityTest {

    /**
     * Runs before each test. Tag.allTags is a static list, so it can keep tags from an earlier
     * test in the same run; that would break the tag count check in chosenTagsAreSavedAndShown.
     */
    @Before
    public void coldStart() {
        TestHost.freshApp();
        Tag.allTags.clear();
    }

    /** Signs up (male, both sexes seen/seeing), logs in, and opens the profile from the bubble screen. */
    static ActivityController<ProfilActivity> openProfil(String email) throws Exception {
        // The two numbers are the latitude and longitude. They match the ones profilOf logs in
        // with, so the account is seen at the same place.
        TestHost.signUp(email, "secret1", true, 43.6, 1.44);
        return profilOf(email);
    }

    /**
     * Opens the profile of an account already signed up with the password secret1. It goes through
     * the bubble screen's own handler, so the intent carries whatever that screen puts in it.
     */
    static ActivityController<ProfilActivity> profilOf(String email) throws Exception {
        BullesActivity bulles = TestHost.open(BullesActivity.class, TestHost.logIn(email, "secret1", 43.6, 1.44));
        bulles.openProfil(null);
        Intent next = shadowOf(bulles).getNextStartedActivity();
        // Fails at once if the bubble screen started anything other than ProfilActivity.
        assertEquals(ProfilActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ProfilActivity> profil = Robolectric.buildActivity(ProfilActivity.class, next).setup();
        // setup() returns once the screen is created and resumed, but its data arrives later. A
        // new account has no blocked users, so the count reading "0" shows the load has filled the
        // views, and later steps start from a loaded screen.
        TestHost.waitFor("the blocked users' count", () -> "0".equals(profil.get().blockedUserCount.getText().toString()));
        return profil;
    }

    /**
     * Asks the server for the account as stored; tests read the "utilisateur" object of the reply
     * to see what a save wrote.
     */
    static JSONObject login(String email, String password) throws Exception {
        return TestHost.post("ws/user/login/saumo", "email", email, "password", password);
    }

    /** Confirms a French mobile number for the account, as its own device would. */
    static void confirmMobile(String email, String password, String mobile) throws Exception {
        // Takes the id from a new login, turned into text by the concatenation. It then changes
        // the mobile with country code 33 and confirms it, using as the code the last word
        // TestHost recorded as sent to the email.
        String id = "" + login(email, password).getJSONObject("utilisateur").getInt("id_user");
        TestHost.post("ws/user/mobile/change", "email", email, "id_user", id, "mobile", mobile, "indicatif_mobile", "33");
        TestHost.post("ws/user/mobile/verif", "email", email, "id_user", id, "mobile_code", TestHost.lastWordSentTo(email));
    }

    /** Saves by leaving the screen, as a person does, and waits for the server's answer: only a good save closes it. */
    private static void save(ProfilActivity p, String toast) {
        // Clears earlier toasts so that the wait below can match only a toast from this save; an
        // older identical toast would otherwise end the wait at once.
        ShadowToast.reset();
        p.clickBack(null);
        // Waits for both the expected toast and the hidden waiting screen, so the request has
        // finished before isFinishing is read.
        TestHost.waitFor("the save", () -> toast.equals(ShadowToast.getTextOfLatestToast()) && p.waitingScreen.getVisibility() == View.GONE);
        // With updateOK the screen must finish; with any other toast, such as updateNOK, it must
        // stay open.
        assertEquals(toast.equals(p.getString(R.string.updateOK)), p.isFinishing());
    }

    /**
     * Clicks the first view of the newest dialog whose text matches, such as "Choisir existante".
     * With no match, found.get(0) throws IndexOutOfBoundsException and the test fails.
     */
    private static void clickInDialog(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void pickBirthdate(ProfilActivity p, int year, int month, int day) {
        p.clickBirthdate(null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so Calendar.JUNE shows as 06 in the text.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click queued on the main looper, so birthdateText is updated before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's gallery: a picture the test wrote, answered under its DATA column. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with the same data, whatever the uri or id. With path set, it
         * returns one row holding path under the single requested column; MatrixCursor.addRow
         * needs one value per column, so the caller must ask for exactly one column. With path
         * null the cursor is empty.
         */
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            if (path != null) c.addRow(new Object[] {path});
            return c; }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        String email = "ed.profile@x.fr";
        ProfilActivity p = openProfil(email).get();
        // The image name before any change, kept to check that the save replaced it.
        String oldImage = login(email, "secret1").getJSONObject("utilisateur").getString("image");

        // Each handler gets its button, as the layout would pass it. Starting from a male account
        // that sees and shows itself to both sexes, these clicks make it female, stop it seeing
        // men and stop it showing itself to women.
        p.clickGenderFemale(p.findViewById(R.id.btt_genderFemme));
        p.clickCanViewMale(p.findViewById(R.id.btt_canViewHomme));
        p.clickCanBeViewdByFemale(p.findViewById(R.id.btt_canBeViewdByFemme));
        pickBirthdate(p, 1995, Calendar.JUNE, 15);
        assertEquals("15/06/1995", p.birthdateText.getText().toString());

        // Registers Gallery under the "media" authority, the one MediaStore image uris use, so the
        // picked uris resolve to it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // a pick the gallery holds no row for changes nothing
        Gallery.path = null;
        p.pickPicture(null);
        clickInDialog("Choisir existante");
        // The returned uri ends in id 8, which Gallery ignores; with no row to read, the confirm
        // buttons stay hidden.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        assertEquals(View.GONE, p.findViewById(R.id.containerButtonPicture).getVisibility());

        File picture = File.createTempFile("gallery", ".png");
        // Writes a real 640x480 PNG, whose path Gallery returns for the next pick.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picture);
        Gallery.path = picture.getAbsolutePath();
        p.pickPicture(null);
        clickInDialog("Choisir existante");
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        // Choosing an existing picture must start an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(View.VISIBLE, p.findViewById(R.id.containerButtonPicture).getVisibility());
        // Accepts the picked picture so the save sends it.
        p.validerPhoto(null);
        save(p, p.getString(R.string.updateOK));

        JSONObject user = login(email, "secret1").getJSONObject("utilisateur");
        // Joins the five stored flags in this order. "00110" traces as sexe 0 (female), view_male
        // 0, view_female 1, expose_male 1, expose_female 0.
        String flags = "";
        for (String f : new String[] {"sexe", "filter_view_male", "filter_view_female", "filter_expose_male", "filter_expose_female"})
            flags += user.getString(f);
        assertEquals("00110", flags);
        // The birthdate is stored in seconds. Multiplying by 1000 gives the milliseconds that
        // dateFormat takes, which must give back the picked date.
        assertEquals("15/06/1995", p.dateFormat.format(user.getLong("birthdate") * 1000));
        assertNotEquals(oldImage, user.getString("image"));
        // Fetches the upload from the server: the 640x480 picture must come back as 300x300.
        BufferedImage served = ImageIO.read(new URL(TestHost.BASE + "web/uploads/img/" + user.getString("image")));
        assertEquals("300x300", served.getWidth() + "x" + served.getHeight());
    }

    @Test
    public void chosenTagsAreSavedAndShown() throws Exception {
        String email = "tags.profile@x.fr";
        ActivityController<ProfilActivity> profil = openProfil(email);
        ProfilActivity p = profil.get();
        // The profile fills Tag.allTags with every tag the login reply lists.
        assertEquals(login(email, "secret1").getJSONArray("tags").length(), Tag.allTags.size());

        p.clickTagPrincipal(null);
        // Pausing here and resuming after the tag screen closes walks the profile through what
        // happens while a child screen covers it. The labels checked after resume then show what
        // returning shows.
        profil.pause();
        TagPrincipalActivity primary = TestHost.open(TagPrincipalActivity.class, shadowOf(p).getNextStartedActivity());
        // A row's tag id is its position plus one: position 2 is "Bricolage", stored as tag_id 3.
        tap(primary, 2);
        primary.clickBack(null);
        assertTrue(primary.isFinishing());
        profil.resume();
        assertEquals("Bricolage", ((TextView) p.findViewById(R.id.textView_principalTag)).getText().toString());

        p.clickTagSecondary(null);
        profil.pause();
        TagSecondaryActivity secondary = TestHost.open(TagSecondaryActivity.class, shadowOf(p).getNextStartedActivity());
        tap(secondary, 0);
        tap(secondary, 4);
        tap(secondary, 5);
        // Reset so that the toast read next comes from the fourth tap, which is refused because
        // three tags are already chosen.
        ShadowToast.reset();
        tap(secondary, 1);
        assertEquals("Vous avez déjà sélectionné 3 tags.", ShadowToast.getTextOfLatestToast());
        secondary.clickBack(null);
        profil.resume();
        // Each chosen name is followed by a space, trailing one included.
        assertEquals("Art Cuisine Danse ", ((TextView) p.findViewById(R.id.textView_secondaryTag)).getText().toString());

        save(p, p.getString(R.string.updateOK));
        JSONObject user = login(email, "secret1").getJSONObject("utilisateur");
        assertEquals(3, user.getJSONObject("tag_primary").getInt("tag_id"));
        // Positions 0, 4 and 5 are stored as ids 1, 5 and 6.
        assertEquals("[{\"tag_id\":1},{\"tag_id\":5},{\"tag_id\":6}]", user.getJSONArray("tags_secondary").toString());
    }

    @Test
    public void underFourteenIsNotSaved() throws Exception {
        String email = "young.profile@x.fr";
        ProfilActivity p = openProfil(email).get();
        // January 1 of the year 13 years back, so the age is under fourteen whatever today's date
        // is.
        pickBirthdate(p, Calendar.getInstance().get(Calendar.YEAR) - 13, Calendar.JANUARY, 1);
        // Leaving the screen tries to save, and the age check refuses it: a toast, no waiting
        // screen, and the screen stays open.
        p.clickBack(null);
        assertEquals(p.getString(R.string.age_verif), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, p.waitingScreen.getVisibility());
        assertFalse(p.isFinishing());
        // The stored birthdate is still the one the account had from sign up, so the refused date
        // was never stored.
        assertEquals(631152000, login(email, "secret1").getJSONObject("utilisateur").getLong("birthdate"));
    }

    @Test
    public void contactFiltersWaitForAConfirmedMobile() throws Exception {
        String email = "contacts.profile@x.fr";
        ProfilActivity p = openProfil(email).get();
        // Without a confirmed mobile, the toggle is refused with a toast and the shared listing's
        // flag stays false.
        p.clickCanViewContact(p.findViewById(R.id.btt_canViewContact));
        assertEquals(p.getString(R.string.confirmMobile), ShadowToast.getTextOfLatestToast());
        assertFalse(AppState.getInstance().currentListing.canViewContacts());

        confirmMobile(email, "secret1", "0611223344");
        // Reopens the profile through a new login, so the screen starts from an account whose
        // mobile is verified.
        p = profilOf(email).get();
        p.clickCanViewContact(p.findViewById(R.id.btt_canViewContact));
        p.clickCanBeViewdByContact(p.findViewById(R.id.btt_canBeViewdByContact));
        save(p, p.getString(R.string.updateOK));
        JSONObject user = login(email, "secret1").getJSONObject("utilisateur");
        assertEquals("1", user.getString("filter_view_contacts"));
        assertEquals("1", user.getString("filter_expose_contacts"));
        assertEquals("1", user.getString("is_verified_mobile"));
    }

    @Test
    public void saveOfADeletedAccountFails() throws Exception {
        String email = "gone.profile@x.fr";
        ProfilActivity p = openProfil(email).get();
        String id = "" + login(email, "secret1").getJSONObject("utilisateur").getInt("id_user");
        // Deletes the account on the server while its profile is open; the save must then show
        // updateNOK and leave the screen open.
        TestHost.post("ws/user/delete", "email", email, "id_user", id);
        save(p, p.getString(R.string.updateNOK));
    }

    @Test
    public void cameraPictureIsCroppedOrCancelled() throws Exception {
        ProfilActivity p = openProfil("camera.profile@x.fr").get();
        while (shadowOf(p).getNextStartedActivityForResult() != null) ;
        p.pickPicture(null);
        clickInDialog("Prendre une photo");
        // With no activity able to capture an image, the camera choice starts nothing.
        assertNull("no camera app: nothing starts", shadowOf(p).getNextStartedActivityForResult());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(p.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // The filter needs CATEGORY_DEFAULT because implicit intents given to startActivity
        // resolve only to activities that declare it.
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(p.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        p.pickPicture(null);
        clickInDialog("Prendre une photo");
        Intent capture = shadowOf(p).getNextStartedActivityForResult().intent;
        // The capture intent must ask for camera facing 1; when the extra is absent the default of
        // 0 fails the check.
        assertEquals(1, capture.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // A capture app returns its bitmap under the "data" extra. Here a 640x480 bitmap must
        // become a 300x300 picture and show the confirm buttons.
        shadowOf(p).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals("300x300", p.pictureBitmap.getWidth() + "x" + p.pictureBitmap.getHeight());
        assertEquals(View.VISIBLE, p.findViewById(R.id.containerButtonPicture).getVisibility());
        // Cancelling drops the picture: pictureChanged is false again and the buttons are hidden.
        p.annulerPhoto(null);
        assertFalse(p.pictureChanged);
        assertEquals(View.GONE, p.findViewById(R.id.containerButtonPicture).getVisibility());
    }

    @Test
    public void tagScreenDropsARetappedTagAndJumpsToALetter() throws Exception {
        ProfilActivity p = openProfil("letters.profile@x.fr").get();
        p.clickTagSecondary(null);
        TagSecondaryActivity tags = TestHost.open(TagSecondaryActivity.class, shadowOf(p).getNextStartedActivity());
        // Tapping the same row twice unselects it: the check mark shows, then hides, and the
        // shared listing is left with no tag names.
        tap(tags, 3);
        assertEquals(View.VISIBLE, tags.listView.getChildAt(3).findViewById(R.id.imageView_check).getVisibility());
        tap(tags, 3);
        assertEquals(View.GONE, tags.listView.getChildAt(3).findViewById(R.id.imageView_check).getVisibility());
        assertEquals("", AppState.getInstance().currentListing.getTagNames());

        View bar = tags.findViewById(R.id.sideBar);
        // Touches the middle of the fifth of 26 equal bands of the side bar. The list must then
        // scroll so that its first visible row is the tag "Échecs".
        float e = bar.getHeight() * 4.5f / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, e, 0));
        TestHost.waitFor("the list scrolled", () -> tags.listView.getFirstVisiblePosition() > 0);
        assertEquals("Échecs", ((Tag) tags.adapter.getItem(tags.listView.getFirstVisiblePosition())).getName());
    }

    /** Taps a tag row as a person does, then lets the list redraw. */
    private static void tap(TagPrincipalActivity tags, int position) {
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one; the row must be on screen. The parameter type also accepts
        // TagSecondaryActivity, which the tests pass in.
        View row = tags.listView.getChildAt(position - tags.listView.getFirstVisiblePosition());
        tags.listView.performItemClick(row, position, position);
        // Waits until no layout is pending, so the next getChildAt sees the redrawn rows.
        TestHost.waitFor("the list redrawn", () -> !tags.listView.isLayoutRequested());
    }
}
