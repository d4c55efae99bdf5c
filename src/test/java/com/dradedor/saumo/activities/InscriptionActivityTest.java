/*
 * Walks the sign-up screen's four steps by typing into its fields and pressing its "suivant"
 * button, idling the main looper after each press: email and birth date, password twice, sex, and
 * picture. The full path then checks the server. Login answers 203 until the confirmation link
 * mailed to the address is opened, and afterwards returns the user with the chosen sex and birth
 * date. The other tests check that bad input keeps the current step with a field error or a toast,
 * and that a taken email ends with a toast and no new login. openSignUp registers an activity that
 * resolves the image-capture intent before the sign-up screen opens.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.ToastViewShadow;
import com.dradedor.saumo.network.AppState;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastViewShadow.class)
public class InscriptionActivityTest {
    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    @Test
    public void signUpInFourStepsMakesAnAccountToConfirm() throws Exception {
        InscriptionActivity ins = openSignUp();
        type(ins, R.id.editText_mail, "lea.signup@x.fr");
        ins.findViewById(R.id.editText_birthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 4 is the fifth month, which the field
        // shows as 05.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("17/05/1990", text(ins, R.id.editText_birthdate));
        next(ins);
        type(ins, R.id.editText_mdp, "secret9");
        type(ins, R.id.editText_mdpverif, "secret9");
        next(ins);
        ins.findViewById(R.id.button_femme).performClick();
        next(ins);
        // On the last step the button's label changes to "Terminer".
        assertEquals("Terminer", text(ins, R.id.suivant));
        ins.findViewById(R.id.btt_pickPicture).performClick();
        TestHost.clickDialog("Prendre une photo");
        Intent camera = shadowOf(ins).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with a 640 by 480 bitmap in the "data" extra, after which the picture
        // frame becomes visible.
        shadowOf(ins).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, ins.findViewById(R.id.cadre).getVisibility());
        next(ins);
        // the sign-up's thread posts the toast, opens the login screen and finishes
        TestHost.waitFor("the login screen", () -> ins.isFinishing() && ins.getString(R.string.inscription_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ConnectSaumoActivity.class.getName(), shadowOf(ins).getNextStartedActivity().getComponent().getClassName());

        // Before the link is opened, login answers 203. lastWordSentTo gives the link mailed to
        // this address, and opening it answers HTTP 200, after which login returns the
        // "utilisateur" object.
        assertEquals(203, login("lea.signup@x.fr", "secret9").getInt("server-response"));
        HttpURLConnection link = (HttpURLConnection) new URL(TestHost.lastWordSentTo("lea.signup@x.fr")).openConnection();
        assertEquals(200, link.getResponseCode());
        JSONObject user = login("lea.signup@x.fr", "secret9").getJSONObject("utilisateur");
        // Choosing the femme button arrives on the server as sexe "0".
        assertEquals("0", user.getString("sexe"));
        // The server holds the birth date in seconds: the French-locale parse gives local midnight
        // in milliseconds, and dividing by 1000 gives seconds.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).parse("17/05/1990").getTime() / 1000, user.getLong("birthdate"));
    }

    @Test
    public void badMailBirthDateOrPasswordsKeepTheStep() {
        InscriptionActivity ins = openSignUp();
        // The address has no dot after the @, and this alone must keep the first step with the
        // mail error.
        type(ins, R.id.editText_mail, "lea.badmail@x");
        type(ins, R.id.editText_birthdate, "17/05/1990");
        next(ins);
        assertEquals(ins.getString(R.string.mail_not_valid), error(ins, R.id.editText_mail));
        type(ins, R.id.editText_mail, "lea.young@x.fr");
        // Today's date as a birth date fails the age check on the same step.
        type(ins, R.id.editText_birthdate, new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new java.util.Date()));
        next(ins);
        assertEquals(ins.getString(R.string.age_verif), error(ins, R.id.editText_birthdate));
        type(ins, R.id.editText_birthdate, "17/05/1990");
        next(ins);
        type(ins, R.id.editText_mdp, "secret9");
        type(ins, R.id.editText_mdpverif, "secret8");
        next(ins);
        assertEquals(ins.getString(R.string.mdp_not_equal), error(ins, R.id.editText_mdpverif));
        // Now the first password has five characters and still differs from the second, yet the
        // error shown is mdp_not_valid on the first field.
        type(ins, R.id.editText_mdp, "abc12");
        next(ins);
        assertEquals(ins.getString(R.string.mdp_not_valid), error(ins, R.id.editText_mdp));
        // The sex buttons are not in the view hierarchy yet, which shows the screen never left the
        // password step.
        assertNull(ins.findViewById(R.id.button_homme));
    }

    @Test
    public void noSexOrNoPictureShowsAToastAndSendsNothing() {
        InscriptionActivity ins = toStepThree("lea.nosex@x.fr");
        next(ins);
        // Pressing next with no sex chosen shows a toast, and the sex buttons stay on screen.
        assertEquals(ins.getString(R.string.no_sexe_choice), ShadowToast.getTextOfLatestToast());
        assertNotNull(ins.findViewById(R.id.button_homme));
        ins.findViewById(R.id.button_homme).performClick();
        // The first press moves from sex to picture. The second presses "Terminer" with no
        // picture, which shows a toast and sends nothing: the waiting screen stays hidden and no
        // activity starts.
        next(ins);
        next(ins);
        assertEquals(ins.getString(R.string.no_picture_choice), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ins.findViewById(R.id.waitingScreen).getVisibility());
        assertNull(shadowOf(ins).getNextStartedActivity());
    }

    @Test
    public void takenEmailGivesAlreadyExistAndNoLogin() throws Exception {
        // The address already has an account whose password differs from the one this sign-up
        // types.
        TestHost.signUp("lea.taken@x.fr", "other1", false, 43.6, 1.44);
        InscriptionActivity ins = toStepThree("lea.taken@x.fr");
        ins.findViewById(R.id.button_homme).performClick();
        next(ins);
        ins.findViewById(R.id.btt_pickPicture).performClick();
        TestHost.clickDialog("Choisir existante");
        Intent gallery = shadowOf(ins).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = File.createTempFile("gallery", ".png");
        picture.deleteOnExit();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // the gallery answers with a content Uri of its pictures, read through their DATA column
        ProfilActivityTest.Gallery.path = picture.getAbsolutePath();
        Robolectric.buildContentProvider(ProfilActivityTest.Gallery.class).create("media");
        shadowOf(ins).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(View.VISIBLE, ins.findViewById(R.id.cadre).getVisibility());
        assertNotNull(AppState.getInstance().currentListing.getPhoto());
        next(ins);
        // Waits until the toast, the finish and the hidden waiting screen are all in place
        // together.
        TestHost.waitFor("the 205 toast", () -> ShadowToast.getTextOfLatestToast() != null && ins.isFinishing()
                && ins.findViewById(R.id.waitingScreen).getVisibility() == View.GONE);
        assertEquals(ins.getString(R.string.inscript_already_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ins).getNextStartedActivity());
        // Login with the new password answers 403, so the existing account kept its own password.
        assertEquals(403, login("lea.taken@x.fr", "secret9").getInt("server-response"));
    }

    private static JSONObject login(String email, String password) throws Exception {
        return TestHost.post("ws/user/login/saumo", "email", email, "password", password);
    }

    /**
     * Returns on the sex step, after valid email, birth-date and password steps.
     */
    private InscriptionActivity toStepThree(String email) {
        InscriptionActivity ins = openSignUp();
        type(ins, R.id.editText_mail, email);
        type(ins, R.id.editText_birthdate, "17/05/1990");
        next(ins);
        type(ins, R.id.editText_mdp, "secret9");
        type(ins, R.id.editText_mdpverif, "secret9");
        next(ins);
        return ins;
    }

    /** The welcome screen's "Créer un compte", with a camera app on the device. */
    private InscriptionActivity openSignUp() {
        TestHost.server();
        TestHost.giveLocation(43.6, 1.44);
        AccueilActivity welcome = TestHost.startApp();
        welcome.createCompte(null);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Without this registration, no activity on the package manager resolves the capture
        // intent.
        shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        return TestHost.open(InscriptionActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    private static void next(Activity a) {
        // Every step change goes through a real click on "suivant", and the looper is then idled
        // so work posted by the click runs.
        a.findViewById(R.id.suivant).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        // Returns null when the field has no error set.
        return error == null ? null : error.toString();
    }

}
