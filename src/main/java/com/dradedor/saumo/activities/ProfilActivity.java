/*
 * Profile settings screen that edits the shared listing held in
 * AppState.getInstance().currentListing. onCreate paints the toggle icons and texts from that
 * listing, and onResume re-reads the mobile number, blocked-user count and tag names whenever the
 * screen comes back to the front. Each toggle handler flips one flag on the listing and swaps its
 * button's icon, so a pressed icon marks a flag that is on. A new photo is staged from the camera
 * or gallery in onActivityResult and only written to the listing by validerPhoto. Pressing back
 * checks the age rule, then saves on a background thread behind a blocking waiting screen.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;
import com.dradedor.saumo.views.ChoiceDialog;
import com.dradedor.saumo.views.ConfirmDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ProfilActivity extends Activity {

    /**
     * Request code that onActivityResult matches to treat a result as a gallery pick; it is
     * package-visible, while the camera code is private to this class.
     */
    static int pickRequestCode		= 1;
    /**
     * Request code passed by takePicture and matched in onActivityResult for a camera capture.
     */
    private static int captureRequestCode	= 2;


    private RelativeLayout passwordContainer;
    private TextView mobileText;
    private CheckBox adminCheckBox;
    ImageButton pictureButton;
    private LinearLayout pictureButtonsContainer;
    private LinearLayout adminContainer;

    private ImageButton genderMaleButton;
    private ImageButton genderFemaleButton;
    private ImageButton canViewMaleButton;
    private ImageButton canViewFemaleButton;
    private ImageButton canViewContactButton;
    private ImageButton canBeViewedByMaleButton;
    private ImageButton canBeViewedByFemaleButton;
    private ImageButton canBeViewedByContactButton;

    /**
     * Built by initBirthdatePicker from the date shown in birthdateText, or today if none;
     * clickBirthdate only shows it, so it has to exist before the first click.
     */
    private DatePickerDialog birthdatePicker;
    /**
     * Day/month/year pattern with the French locale, the same pattern this class uses to parse and
     * format the birthdate text.
     */
    SimpleDateFormat dateFormat;
    TextView birthdateText;
    /**
     * Shows the blocked-user count as plain digits; clickBlockedUser parses this text back to
     * decide whether to open the list.
     */
    TextView blockedUserCount;
    /**
     * Overlay that saveProfile shows while the upload runs.
     */
    RelativeLayout waitingScreen;

    /**
     * Staged photo: pictureBitmap holds the new image and pictureName its upload name from the
     * latest camera or gallery result, while pictureChanged is set by a new result and cleared by
     * annulerPhoto.
     */
    String pictureName;
    Bitmap pictureBitmap;
    boolean pictureChanged = false;

    /**
     * Set to this in onCreate; the dialog builders in clickDelete and pickPicture take it.
     */
    Context context;

    /**
     * Age check in whole years of 365 days, truncated. Example: a birthdate 5,113 days ago gives
     * 5113/365 = 14 and passes, while 5,100 days gives 13 and fails.
     */
    private boolean isAdult(long date) {
        Date birthDate = new Date(date);
        Date now = new Date();
        long age = now.getTime() - birthDate.getTime();
        return (TimeUnit.MILLISECONDS.toDays(age)/365l) >= 14;
    }

    /**
     * Starts the save; the waiting screen is made visible and clickable first so it takes the
     * touches meant for the form underneath while UploadProfileRunnable works on its own thread.
     */
    private void saveProfile(){
        waitingScreen.setVisibility(View.VISIBLE);
        waitingScreen.setClickable(true);

        ServerClient client = new ServerClient();
        Thread t = new Thread(new UploadProfileRunnable(this, client, this));
        t.start();
    }

    /**
     * Asks a camera app for a photo; the result comes back to onActivityResult under
     * captureRequestCode.
     */
    final void takePicture(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

        // resolveActivity returns null when no app can handle the intent, and then nothing is
        // started, so startActivityForResult is never called without a camera app to receive it.
        if(takePictureIntent.resolveActivity(getPackageManager()) != null){
            startActivityForResult(takePictureIntent, captureRequestCode);
        }
    }

    /**
     * Pre-fills the picker from the birthdate text. Example: "05/03/1990" opens on 1990, month
     * index 2 (Calendar months start at 0) and day 5; empty or unparsable text opens on today.
     */
    private void initBirthdatePicker(){
        Calendar cal = Calendar.getInstance();
        if(birthdateText.getText() != null && birthdateText.getText().toString() != null && !birthdateText.getText().toString().equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
            try {
                Date date = sdf.parse(birthdateText.getText().toString());
                cal.setTime(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Has to run after birthdateText is filled in onCreate, or the picker opens on today even
        // for a known birthdate.
        birthdatePicker = new DatePickerDialog(this, new BirthdayDateSetListener(this),cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * The blocked-user list is only fetched when the listing holds an email. A NullPointerException
     * while starting the task is printed and ignored, so the screen still opens.
     */
    void loadProfileData(){
        if(AppState.getInstance().currentListing.getEmail() != null) {
            try {
                new BlockedUsersTask(this).execute();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Discards the staged photo: hides the accept/cancel buttons, puts the listing's photo back on
     * the button and clears pictureChanged; pictureBitmap keeps the discarded image until the next
     * result.
     */
    public void annulerPhoto(View v){
        pictureButtonsContainer.setVisibility(View.GONE);
        pictureButton.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
        pictureChanged = false;
    }

    /**
     * Copies the checkbox state into the listing's admin mode on each tap; the checkbox sits in
     * the admin row that onCreate shows only for admins.
     */
    public void checkIsAdmin(View v){
        if(adminCheckBox.isChecked()){
            AppState.getInstance().currentListing.setAdminMode(true);
        }else{
            AppState.getInstance().currentListing.setAdminMode(false);
        }
    }

    public void clickBack(View v){
        onBackPressed();
    }

    /**
     * birthdatePicker is built at the end of onCreate, so it exists for any click after creation.
     */
    public void clickBirthdate(View v){
        birthdatePicker.show();
    }

    /**
     * The count text is written in onResume from AppState's excluded listings; zero shows a
     * centred toast rather than opening an empty list.
     */
    public void clickBlockedUser(View v){
        if(Integer.valueOf(blockedUserCount.getText().toString()) == 0){
            Toast toast = Toast.makeText(this, this.getResources().getString(R.string.no_blocked_users), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else{
            Intent intent = new Intent(this, BlockedUsers.class);
            startActivity(intent);
        }

    }

    public void clickCGU(View v){
        Intent intent = new Intent(this, PDFActivity.class);
        intent.putExtra("pdf", "cgu");
        startActivity(intent);
    }

    /**
     * Contact visibility needs a confirmed mobile number; without it the tap only shows a toast
     * and neither the flag nor the icon changes. Otherwise the flag flips and the icon follows it,
     * pressed when on.
     */
    public void clickCanBeViewdByContact(View v){
        if(!AppState.getInstance().currentListing.isMobileConfirmed()){
            Toast.makeText(this, this.getResources().getString(R.string.confirmMobile), Toast.LENGTH_SHORT).show();
        }else{
            if(AppState.getInstance().currentListing.isVisibleToContacts()){
                ((ImageButton)v).setImageResource(R.drawable.contacts);
                AppState.getInstance().currentListing.setVisibleToContacts(false);
            }else{
                ((ImageButton)v).setImageResource(R.drawable.contacts_pressed);
                AppState.getInstance().currentListing.setVisibleToContacts(true);
            }
        }

    }
    /**
     * Same flip as the contact toggle, without the mobile check.
     */
    public void clickCanBeViewdByFemale(View v){
        if(AppState.getInstance().currentListing.isVisibleToFemales()){
            ((ImageButton)v).setImageResource(R.drawable.femme);
            AppState.getInstance().currentListing.setVisibleToFemales(false);
        }else{
            ((ImageButton)v).setImageResource(R.drawable.femme_pressed);
            AppState.getInstance().currentListing.setVisibleToFemales(true);
        }
    }

    public void clickCanBeViewdByMale(View v){

        if(AppState.getInstance().currentListing.isVisibleToMales()){
            ((ImageButton)v).setImageResource(R.drawable.homme);
            AppState.getInstance().currentListing.setVisibleToMales(false);
        }else{
            ((ImageButton)v).setImageResource(R.drawable.homme_pressed);
            AppState.getInstance().currentListing.setVisibleToMales(true);
        }

    }

    /**
     * Same rule as clickCanBeViewdByContact: the contacts-view flag can only change once the
     * mobile number is confirmed.
     */
    public void clickCanViewContact(View v){
        if(!AppState.getInstance().currentListing.isMobileConfirmed()){
            Toast.makeText(this, this.getResources().getString(R.string.confirmMobile), Toast.LENGTH_SHORT).show();
        }else {
            if (AppState.getInstance().currentListing.canViewContacts()) {
                ((ImageButton) v).setImageResource(R.drawable.contacts);
                AppState.getInstance().currentListing.setCanViewContacts(false);
            } else {
                ((ImageButton) v).setImageResource(R.drawable.contacts_pressed);
                AppState.getInstance().currentListing.setCanViewContacts(true);
            }
        }

    }

    public void clickCanViewFemale(View v){
        if(AppState.getInstance().currentListing.canViewFemales()){
            ((ImageButton)v).setImageResource(R.drawable.femme);
            AppState.getInstance().currentListing.setCanViewFemales(false);
        }else{
            ((ImageButton)v).setImageResource(R.drawable.femme_pressed);
            AppState.getInstance().currentListing.setCanViewFemales(true);
        }

    }

    public void clickCanViewMale(View v){
        if(AppState.getInstance().currentListing.canViewMales()){
            ((ImageButton)v).setImageResource(R.drawable.homme);
            AppState.getInstance().currentListing.setCanViewMales(false);
        }else{
            ((ImageButton)v).setImageResource(R.drawable.homme_pressed);
            AppState.getInstance().currentListing.setCanViewMales(true);
        }


    }

    /**
     * Asks for confirmation before logging out; only "Oui" reaches ProfilLogoutDialogListener,
     * which gets the ServerClient made here, while "Non" goes to ProfilLogoutCancelListener.
     */
    public void clickClose(View v){
        ConfirmDialog builder = new ConfirmDialog(this);
        ServerClient client = new ServerClient();
        builder.setMessage("Voulez-vous vous déconnecter ?");

        builder.setPositiveButton("Oui", new ProfilLogoutDialogListener(this, this, client));
        builder.setNegativeButton("Non", new ProfilLogoutCancelListener(this));
        builder.create().show();
    }

    public void clickConfidential(View v){
        Intent intent = new Intent(this, PDFActivity.class);
        intent.putExtra("pdf", "confidential");
        startActivity(intent);
    }

    public void clickContact(View v){
        startActivity(new Intent(this, ContactActivity.class));
    }

    /**
     * Account deletion behind a confirmation; the positive button hands DeleteAccountListener a
     * new ServerClient and this activity, the negative one only closes the dialog through
     * CloseDialogListener.
     */
    public void clickDelete(View v){
        ServerClient client = new ServerClient();
        ConfirmDialog builder = new ConfirmDialog(context);
        builder.setMessage("Voulez vous vraiment supprimer votre compte ?");

        builder.setPositiveButton("Oui", new DeleteAccountListener(this, client, this));
        builder.setNegativeButton("Non", new CloseDialogListener(this));
        builder.create().show();
    }

    /**
     * Gender works like a pair of radio buttons: a tap acts only when it changes the value,
     * pressing this icon, releasing the other one looked up by id, and updating the listing.
     * Tapping the gender already selected does nothing.
     */
    public void clickGenderFemale(View v){
        if(AppState.getInstance().currentListing.isMale()){
            ((ImageButton)v).setImageResource(R.drawable.femme_pressed);
            ((ImageButton)findViewById(R.id.btt_genderHomme)).setImageResource(R.drawable.homme);
            AppState.getInstance().currentListing.setMale(false);
        }
    }

    /**
     * Mirror of clickGenderFemale for the male button.
     */
    public void clickGenderMale(View v){
        if(!AppState.getInstance().currentListing.isMale()){
            ((ImageButton) v).setImageResource(R.drawable.homme_pressed);
            ((ImageButton) findViewById(R.id.btt_genderFemme)).setImageResource(R.drawable.femme);
            AppState.getInstance().currentListing.setMale(true);
        }
    }

    public void clickMobile(View v){
        startActivity(new Intent(this, NewNumActivity.class));
    }

    public void clickPassword(View v){
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    public void clickTagPrincipal(View v){
        startActivity(new Intent(this, TagPrincipalActivity.class));
    }

    public void clickTagSecondary(View v){
        startActivity(new Intent(this, TagSecondaryActivity.class));
    }

    public void clickTuto(View v){
        startActivity(new Intent(this, TutoActivity.class));
    }

    /**
     * Handles both photo sources. Either way the new image is only staged: it goes on the button,
     * the frame and accept/cancel buttons are shown, and pictureChanged is set; the listing keeps
     * its photo until validerPhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        if (requestCode == pickRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column so ImageUtils can load it from that path.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursorGallery = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                    boolean found = cursorGallery.moveToFirst();

                    int columnIndexGallery = cursorGallery.getColumnIndex(filePathColumn[0]);
                    // A pick with no row or no path column is closed and ignored.
                    String picturePath = found && columnIndexGallery != -1 ? cursorGallery.getString(columnIndexGallery) : null;
                    cursorGallery.close();
                    if (picturePath == null) return;

                    pictureBitmap = ImageUtils.loadThumbnail(this, picturePath);
                    int slashPos = picturePath.lastIndexOf('/');
                    if(slashPos != -1){
                        pictureName = picturePath.substring(slashPos+1);
                    }
                    // The upload name ends as "saumo.jpg" whatever the picked file is called, the
                    // same name a camera capture gets.
                    pictureName = "saumo.jpg";

                    pictureButton.setImageBitmap(pictureBitmap);
                    findViewById(R.id.cadre).setVisibility(View.VISIBLE);
                    pictureButtonsContainer.setVisibility(View.VISIBLE);
                    pictureChanged = true;
                }
            }
        }

        // Camera apps return the small picture in the "data" extra; extractThumbnail scales and
        // centre-crops it to 300 by 300 pixels.
        if(requestCode == captureRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Bitmap imageBitmap = ThumbnailUtils.extractThumbnail((Bitmap) data.getExtras().get("data"), 300, 300);
                pictureBitmap = imageBitmap;
                pictureName = "saumo.jpg";
                pictureButton.setImageBitmap(pictureBitmap);
                findViewById(R.id.cadre).setVisibility(View.VISIBLE);
                pictureButtonsContainer.setVisibility(View.VISIBLE);
                pictureChanged = true;
            }
        }
    }

    /**
     * Leaving the screen saves the profile, and the screen closes once the server answers 200
     * (UploadFailedRunnable). A set birthdate under 14 years blocks both the save and the exit
     * and shows a toast instead. A birthdate of 0 counts as unset and is let through.
     */
    @Override
    public void onBackPressed() {
        if(AppState.getInstance().currentListing.getBirthDate() != 0 && !isAdult(AppState.getInstance().currentListing.getBirthDate())){
            Toast.makeText(this, R.string.age_verif, Toast.LENGTH_SHORT).show();
        }else{
            saveProfile();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides this screen in from the right while the previous one holds still; the lifecycle
        // overrides below set the matching slide-out.
        this.overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

        // The layout has to be set before the findViewById calls below, which return null
        // otherwise.
        setContentView(R.layout.activity_profil);

        context = this;

        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

        birthdateText = (TextView) findViewById(R.id.tv_birthdate);
        birthdateText.requestFocus();

        pictureButtonsContainer = (LinearLayout) findViewById(R.id.containerButtonPicture);

        waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
        passwordContainer = (RelativeLayout) findViewById(R.id.container_password);
        pictureButton = (ImageButton) findViewById(R.id.btt_pickPicture);
        genderMaleButton = (ImageButton) findViewById(R.id.btt_genderHomme);
        genderFemaleButton = (ImageButton) findViewById(R.id.btt_genderFemme);
        canViewMaleButton = (ImageButton) findViewById(R.id.btt_canViewHomme);
        canViewContactButton = (ImageButton) findViewById(R.id.btt_canViewContact);
        canViewFemaleButton = (ImageButton) findViewById(R.id.btt_canViewFemme);
        canBeViewedByMaleButton = (ImageButton) findViewById(R.id.btt_canBeViewdByHomme);
        canBeViewedByContactButton = (ImageButton) findViewById(R.id.btt_canBeViewdByContact);
        canBeViewedByFemaleButton = (ImageButton) findViewById(R.id.btt_canBeViewdByFemme);
        mobileText = (TextView) findViewById(R.id.tv_numMobile);
        blockedUserCount = (TextView) findViewById(R.id.numberBlockedUser);

        adminContainer = (LinearLayout) findViewById(R.id.container_admin);
        adminCheckBox = (CheckBox) findViewById(R.id.checkBox_admin);

        // Starts the blocked-user fetch early; the count on screen is filled in from AppState in
        // onResume.
        loadProfileData();

        // While AppState reports filtering, the password row is hidden, so the change-password
        // screen cannot be opened from here.
        if(AppState.getInstance().isFiltering){
            passwordContainer.setVisibility(View.GONE);
        }

        // The admin row appears only for admin listings, with the checkbox ticked when admin mode
        // is already on.
        if(AppState.getInstance().currentListing.isAdmin()){
            adminContainer.setVisibility(View.VISIBLE);
            if(AppState.getInstance().currentListing.isAdminMode()){
                adminCheckBox.setChecked(true);
            }
        }

        // One of the two gender icons is always pressed, since the listing is either male or not.
        if(AppState.getInstance().currentListing.isMale()) {
            genderMaleButton.setImageResource(R.drawable.homme_pressed);
        }else{
            genderFemaleButton.setImageResource(R.drawable.femme_pressed);
        }

        // The view and visibility toggles are set to pressed only when their flag is on; otherwise
        // they keep the icon from the layout.
        if(AppState.getInstance().currentListing.canViewMales()) {
            canViewMaleButton.setImageResource(R.drawable.homme_pressed);
        }

        if(AppState.getInstance().currentListing.canViewFemales()) {
            canViewFemaleButton.setImageResource(R.drawable.femme_pressed);
        }
        if(AppState.getInstance().currentListing.canViewContacts()) {
            canViewContactButton.setImageResource(R.drawable.contacts_pressed);
        }
        if(AppState.getInstance().currentListing.isVisibleToMales()) {
            canBeViewedByMaleButton.setImageResource(R.drawable.homme_pressed);
        }
        if(AppState.getInstance().currentListing.isVisibleToFemales()) {
            canBeViewedByFemaleButton.setImageResource(R.drawable.femme_pressed);
        }
        if(AppState.getInstance().currentListing.isVisibleToContacts()) {
            canBeViewedByContactButton.setImageResource(R.drawable.contacts_pressed);
        }

        // A mobile number that is null, empty or the literal text "null" leaves the field as laid
        // out; onResume repeats the same check.
        if(AppState.getInstance().currentListing.getMobile() != null &&!AppState.getInstance().currentListing.getMobile().equals("") && !AppState.getInstance().currentListing.getMobile().equals("null")) {
            mobileText.setText(AppState.getInstance().currentListing.getMobile());
        }

        // A birthdate of 0 means unset: the text stays empty and the picker then opens on today. A
        // set value is shown as day/month/year, for example "05/03/1990".
        if(AppState.getInstance().currentListing.getBirthDate() != 0l) {
            Date d = new Date (AppState.getInstance().currentListing.getBirthDate());
            String f = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE)
                    .format(d);
            birthdateText.setText(f);
        }

        // The stored photo is drawn through ImageUtils.makeCircle before it goes on the button.
        pictureButton.setImageBitmap(ImageUtils.makeCircle(AppState.getInstance().currentListing.getPhoto()));

        // Last step, because it reads the birthdate text set just above.
        this.initBirthdatePicker();
    }
    @Override
    protected void onDestroy() {
        // Sets the exit slide to the right while the next screen holds; the same call is repeated
        // in onPause and onStop.
        this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When AppState.restartApp returns true the rest of the refresh is skipped.
        if(AppState.restartApp(this))return;

        if(AppState.getInstance().currentListing.getMobile() != null &&!AppState.getInstance().currentListing.getMobile().equals("") && !AppState.getInstance().currentListing.getMobile().equals("null")) {
            mobileText.setText(AppState.getInstance().currentListing.getMobile());
        }

        // Skipped when the excluded-listings list is missing; otherwise its size is shown as
        // digits, for example 3 becomes "3".
        if(AppState.getInstance().excludedListings != null && blockedUserCount != null) {
            int count = AppState.getInstance().excludedListings.size();
            blockedUserCount.setText(count+"");
        }
        // Tag names are written on every resume so they match the listing's current primary and
        // secondary tags.
        if(AppState.getInstance().currentListing.getPrimaryTag() != null) {
            TextView sectionNumTextView = (TextView)findViewById(R.id.textView_principalTag);
            sectionNumTextView.setText(AppState.getInstance().currentListing.getPrimaryTag().getName());
        }
        if(AppState.getInstance().currentListing.getTags() != null) {
            TextView sectionNumTextView = (TextView)findViewById(R.id.textView_secondaryTag);
            sectionNumTextView.setText(AppState.getInstance().currentListing.getTagNames());
        }
    }
    @Override
    protected void onStop() {
        this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
        super.onStop();
    }

    /**
     * Offers the photo choice: "Prendre une photo" goes to ConfirmDialogListener, "Choisir
     * existante" to ChooseGalleryListener, and "Annuler" to PictureChoiceCancelListener.
     */
    public void pickPicture(View v){


        ChoiceDialog builder = new ChoiceDialog(context);
        builder.setMessage("Que souhaitez-vous faire ?");
        builder.addButton("Prendre une photo", new ConfirmDialogListener(this));
        builder.addCancelButton("Annuler", new PictureChoiceCancelListener(this));
        builder.addBlockButton("Choisir existante", new ChooseGalleryListener(this));
        builder.create().show();
    }

    /**
     * Commits the staged photo to the listing and hides the accept/cancel buttons; pictureChanged
     * stays set.
     */
    public void validerPhoto(View v){
        pictureButtonsContainer.setVisibility(View.GONE);
        AppState.getInstance().currentListing.setPhoto(pictureBitmap);
    }

    // Runs the default back behaviour, bypassing the profile save done in onBackPressed().
    void superOnBackPressed(){
        super.onBackPressed();
    }
}
