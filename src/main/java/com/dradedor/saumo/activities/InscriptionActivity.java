/*
 * Runs a four-step account form inside one container view. Each press of the next button finds
 * which step fragment is shown by its tag, validates that step's fields and writes them into the
 * shared current listing held by AppState, then swaps in the next fragment and updates the
 * progress image. The steps are, in order: an email and a birthdate that must parse and be at
 * least fourteen years old; a password typed twice; a sex choice kept in two exclusive flags; and
 * a photo from the camera or gallery, plus a network check. When AppState's isFiltering flag is
 * set, the form opens directly on step four to edit an existing account, and the last press sends
 * an update instead of a new registration. Both kinds of send show the waiting overlay and run a
 * task on a new thread.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.fragments.InscriptionStepFourFragment;
import com.dradedor.saumo.fragments.InscriptionStepOneFragment;
import com.dradedor.saumo.fragments.InscriptionStepThreeFragment;
import com.dradedor.saumo.fragments.InscriptionStepTwoFragment;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.PathUtils;
import com.dradedor.saumo.network.ServerClient;
import com.dradedor.saumo.views.ChoiceDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Gère l'inscription d'un utilisateur, en 4 étapes
 * Cette activité modifie le currentListing de l'AppState.
 */
public class InscriptionActivity extends Activity {

    /**
     * Full-screen overlay shown while a submit task runs; making it clickable lets it take the
     * taps meant for the form beneath it.
     */
    RelativeLayout waitingScreen; //  loader

    String pictureName; //nom de la photo à envoyer
    /**
     * These request codes let onActivityResult tell a gallery pick (1) from a camera capture (2),
     * so the two values must stay different.
     */
    static int pickRequestCode =1; //choix de photo existant dans la galerie, pour onActivityResult
    private static int captureRequestCode =2; //prise d'une nouvelle photo, pour onActivityResult


    /**
     * Only the camera path sets this; the gallery path puts its thumbnail straight into the
     * listing, and step four checks the listing, not this field.
     */
    private Bitmap pendingBitmap; //bitmap actuellement affiché, en attente d'envoi au serveur

    /**
     * Becomes true when either sex button is pressed and only onCreate sets it back to false; it
     * is read through isSexChosen.
     */
    private boolean hasSexChosen; //l'utilisateur a-t-il choisi un sexe ?
    /**
     * selectHomme and selectFemme keep these two flags exclusive, and both false means no choice
     * has been made yet.
     */
    private boolean isMaleSelected = false; //flags sur homme et femme
    private boolean isFemaleSelected = false;



    //fragments du stepper
    private InscriptionStepOneFragment stepOneFragment;
    /**
     * Each step fragment is created once in onCreate and reused on every forward and backward
     * replace.
     */
    private InscriptionStepTwoFragment stepTwoFragment;
    private InscriptionStepThreeFragment stepThreeFragment;
    private InscriptionStepFourFragment stepFourFragment;

    //EditText globaux
    private EditText mailEditText;
    /**
     * These fields are looked up on each press of the next button, because the views belong to
     * whichever fragment is currently in the container.
     */
    private EditText birthdateEditText;
    private EditText passwordEditText;
    private EditText passwordVerifEditText;

    //global contexte
    Context context;

    ///Global image
    private ImageView friseImage;
    /**
     * The photo button also serves as the preview: each chosen image is set on it as its bitmap.
     */
    private ImageButton pickPictureButton;


    /**
     * converti la chaine dd/MM/yyyy du picker en un long timestamp.
     *
     * @return  -1, ou la date
     */
    private long parseBirthdate(String date) {

        // Stays -1 when parsing fails, and suivant tests for exactly that value.
        long timestamp = -1;

        // Uses a fixed pattern and the French locale. Because the format is lenient by default, an
        // out-of-range part rolls over instead of failing, so 31/02/2000 becomes 2 March 2000;
        // text that does not match the pattern throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

        try {
            // The Date is midnight of that day in the device's default time zone, and getTime
            // gives it in milliseconds since the epoch.
            Date currentDate = sdf.parse(date);
            timestamp = currentDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();

        }

        return timestamp;
    }





    /**
     * l'utilisateur a-t-il au moins 14 ans ?
     */
    private boolean isOldEnough(long selectedDate) {

        Date birthdate = new Date(selectedDate);
        Date today = new Date();
        // Fourteen calendar years after the birth date, leap days included. A future date gives
        // false.
        Calendar fourteenth = Calendar.getInstance();
        fourteenth.setTime(birthdate);
        fourteenth.add(Calendar.YEAR, 14);

        // Not-after means the fourteenth birthday is today or earlier: someone born on a given day
        // passes from 00:00 of the same calendar day fourteen years later, and not on the day
        // before.
        if (!fourteenth.getTime().after(today)) {

            return true;
        }


        return false;
    }

    /**
     * envoyer les photo et données d'inscription au serveur.
     */
    private void submitNewAccount() {

        //affichage du loader
        waitingScreen.setVisibility(View.VISIBLE);
        // The overlay is raised before the thread starts, so the form cannot be pressed again
        // while the request is in progress.
        waitingScreen.setClickable(true);

        ServerClient client = new ServerClient();


        // The activity is passed as both the first and the third constructor argument, and the
        // task runs off the main thread.
        Thread thread = new Thread(new SubmitInscriptionTask(InscriptionActivity.this, client, this));
        thread.start();


    }

    /**
     * envoyer les modif du compte au serveur.
     */
    private void submitAccountUpdate() {

        //affichage du loader
        waitingScreen.setVisibility(View.VISIBLE);
        waitingScreen.setClickable(true);

        ServerClient client = new ServerClient();


        // Same pattern as submitNewAccount, but with the task that sends changes to an existing
        // account.
        Thread thread = new Thread(new UpdateSettingsTask(InscriptionActivity.this, client,this));
        thread.start();


    }

    /**
     * lancer l'application photo
     */
    final void launchCamera() {

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Asks for camera facing 1 through an intent extra, which camera apps are free to ignore.
        camera.putExtra("android.intent.extras.CAMERA_FACING", 1);

        // If no app can handle the capture intent, nothing happens and the user gets no feedback.
        if (camera.resolveActivity(getPackageManager()) != null) {

            // No output URI is given, so the camera returns only a small bitmap in the result's
            // "data" extra, which onActivityResult reads.
            startActivityForResult(camera, captureRequestCode);

        }
    }


    /**
     * Recevoir la photo choisie ou prise et l'afficher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results and other request codes skip both branches and leave the state
        // unchanged.
        if (requestCode == pickRequestCode
                && resultCode == Activity.RESULT_OK) {

            if (intent != null) {
                Uri uri = intent.getData();

                String path = "";

                String[] result = {MediaStore.Images.Media.DATA};
                // On both API levels, PathUtils.getPath resolves the content URI to a file path.
                if (Build.VERSION.SDK_INT < 19) {


                    Cursor c = getContentResolver().query(uri, result, null, null, null);
                    c.moveToFirst();
                    c.getColumnIndex(result[0]);
                    path = PathUtils.getPath(this, uri);
                    c.close();
                } else {

                    path = PathUtils.getPath(this, uri);

                }

                // ImageUtils reduces the gallery image to a thumbnail, which goes straight into
                // the shared listing that step four tests before submitting.
                Bitmap image = ImageUtils.loadThumbnail(this, path);
                AppState.getInstance().currentListing.setPhoto(image);


                int pos = path.lastIndexOf('/');
                if (pos != -1) {

                    pictureName = path.substring(pos + 1);

                }
                pictureName = "saumo.jpg";


                // The preview reads the photo back from the listing, and the frame view around the
                // button is made visible.
                pickPictureButton.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
                View cadre = findViewById(R.id.cadre);
                cadre.setVisibility(View.VISIBLE);


            }
        }
        if (requestCode == captureRequestCode
                && resultCode == Activity.RESULT_OK) {

            if (intent != null) {

                Bundle extras = intent.getExtras();
                // ThumbnailUtils.extractThumbnail scales the camera's bitmap and crops it to
                // 300x300 around its centre.
                pendingBitmap =
                        ThumbnailUtils.extractThumbnail((Bitmap) extras.get("data"), 300, 300);
                pictureName = "saumo.jpg";
                    AppState.getInstance().currentListing.setPhoto(pendingBitmap);


                pickPictureButton.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
                View cadre = findViewById(R.id.cadre);
                cadre.setVisibility(View.VISIBLE);


            }

        }

    }

    /**
     * annuler abandonner le flow d'inscription.
     */
    private void discardInscription(){

        // Clears the ImageUtils session state, then starts a logout task on its own thread and
        // returns at once without waiting for it.
        ImageUtils.resetSession(this);
        ServerClient client = new ServerClient();

        Thread thread = new Thread(new InscriptionLogoutTask(InscriptionActivity.this, client, this));

        thread.start();
    }

    /**
     * Retour en arrière via les boutons du téléphone
     */
    @Override
    public void onBackPressed() {
        // Only in account-edit mode does back also start the logout task; in the sign-up flow it
        // simply leaves.
        if(AppState.getInstance().isFiltering){

            discardInscription();
        }

        // Hides the overlay and closes the activity whatever step is shown; moving back one step
        // at a time goes through retour instead.
        waitingScreen.setVisibility(View.GONE);
        this.finish();
        super.onBackPressed();

    }


 /**
  * True once either sex button has been pressed since onCreate.
  */
 public boolean isSexChosen(){

     return hasSexChosen;
 }
    /**
     * onCreate()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription);
        waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
        this.context= this;

        hasSexChosen=false;

        pickPictureButton =(ImageButton) findViewById(R.id.btt_pickPicture);
        // All four fragments are created up front, so retour and suivant swap the same instances
        // in and out by tag.
        stepOneFragment = InscriptionStepOneFragment.newInstance();
        stepTwoFragment =  InscriptionStepTwoFragment.newInstance();
        stepThreeFragment =  InscriptionStepThreeFragment.newInstance();
        stepFourFragment =  InscriptionStepFourFragment.newInstance();

        // Makes sure a listing exists before the edit branch reads its photo; the sign-up branch
        // replaces it with a fresh one anyway.
        if (AppState.getInstance().currentListing == null){

            AppState.getInstance().currentListing = new Listing();//pour prévenir les NPE

        }

        //Gestion de la frise en image
        friseImage = (ImageView)findViewById(R.id.frise);



        // isFiltering selects edit mode: the container starts on step four with the current photo,
        // the progress image is hidden and the button reads as the finishing step.
        if(AppState.getInstance().isFiltering){//édition de compte

                //photo existante par défaut
            pictureName = "saumo.jpg";
            // The preview uses the listing's existing photo, so step four's photo check passes
            // without a new pick as long as the listing already has one.
            pickPictureButton.setImageBitmap(AppState.getInstance().currentListing.getPhoto());
            View cadre = findViewById(R.id.cadre);
            cadre.setVisibility(View.VISIBLE);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container, stepFourFragment, "step_four");
            transaction.commit();

            friseImage.setVisibility(View.INVISIBLE); //afficher le step 4 et masquer la frise

            Button suivant =(Button) findViewById(R.id.suivant);
            suivant.setText("Terminer");



        }
        else{ //premier lancement

            friseImage.setVisibility(View.VISIBLE);

            Button suivant =(Button) findViewById(R.id.suivant);
            suivant.setText("Suivant");

            // A fresh listing drops any data left from an earlier run, and it is then seeded with
            // the position from LocationHelper.
            AppState.getInstance().currentListing = new Listing();

            // The map must hold Double values under "lat" and "lng"; a value of another type makes
            // the cast throw, and a missing key yields null.
            HashMap position = LocationHelper.getLocationMap();
            AppState.getInstance().currentListing.setLatitude((Double) position.get("lat"));
            AppState.getInstance().currentListing.setLongitude((Double) position.get("lng"));
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // retour and suivant look up this tag, and the later ones, to know which step is on
            // screen.
            transaction.add(R.id.container, stepOneFragment, "step_one");
            transaction.commit();

        }



    }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // restartApp runs on every resume; its result is not used here.
        if (!AppState.restartApp(InscriptionActivity.this)) {

        }
    }

    /**
     * booléen pour savoir si l'utilisateur a une connexion
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * ouvrir redirection vers PDFActivity CGU
     */
    public void openCGU(View view) {
        Intent intent = new Intent(this,PDFActivity.class);
        // The "pdf" extra picks the document PDFActivity loads: "cgu" here, and "confidential" in
        // openCondidential.
        intent.putExtra("pdf", "cgu");
        startActivity(intent);
    }

    /**
     * ouvrir redirection vers PDFActivity de la politique de confidentialité
     */
    public void openCondidential(View view) {
        Intent intent = new Intent(this,PDFActivity.class);
        intent.putExtra("pdf", "confidential");
        startActivity(intent);
    }

    /**
     * choice dialog pour prendre une photo ou en choisir une dans la galerie ?
     *
     * @param view
     */
    public void pickPicture(View view) {


        ChoiceDialog choice;
        choice = new ChoiceDialog(context);
        choice.setMessage("Que souhaitez-vous faire ?");
        // Each of the three dialog buttons passes this activity to its listener class, and what
        // follows a tap is handled in those listeners.
        choice.addButton("Prendre une photo", new InscriptionDialogOkListener(this));
        choice.addCancelButton("Annuler", new InscriptionDialogCancelListener(this));
        choice.addBlockButton("Choisir existante", new ChooseExistingPhotoListener(this));
        choice.create().show();

    }


    /**
     * click retour (flèche) en haut, switch entre step
     *
     * @param view
     */
    public void retour(View view) {


        // The step on screen is found by testing the tags from step one to step four, and the
        // first tag found decides the move back.
        if (getFragmentManager().findFragmentByTag("step_one") != null) {

            onBackPressed(); //sortie du flow

        }
        else if  (getFragmentManager().findFragmentByTag("step_two") != null) {

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Backward moves use the reverse of the animation pair that suivant uses for forward
            // moves.
            transaction.setCustomAnimations(R.anim.out_right, R.anim.in_left);
            transaction.replace(R.id.container, stepOneFragment, "step_one");
            transaction.commit();


        }
        else  if (getFragmentManager().findFragmentByTag("step_three") != null) {

            // Same mapping as in suivant: male stores true, female stores false. With
            // neither chosen, the listing keeps its previous value.
            if(isMaleSelected){

                AppState.getInstance().currentListing.setMale(true);

            }

            if(isFemaleSelected){

                AppState.getInstance().currentListing.setMale(false);

            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.out_right, R.anim.in_left);
            transaction.replace(R.id.container, stepTwoFragment, "step_two");
            transaction.commit();
            friseImage.setImageResource(R.drawable.frise4_2);


        }

        else  if (getFragmentManager().findFragmentByTag("step_four") != null) {

            // In edit mode step four is the only step, so back leaves the activity.
            if(AppState.getInstance().isFiltering){

                onBackPressed();

            }

            else{

                Button suivant = (Button) findViewById(R.id.suivant);
                // Going back from step four restores the "Suivant" label that suivant changed to
                // the finishing label at step three.
                suivant.setText("Suivant");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.out_right, R.anim.in_left);
                transaction.replace(R.id.container, stepThreeFragment, "step_three");
                transaction.commit();
                friseImage.setImageResource(R.drawable.frise4_3);
            }

        }

        else   {

            // If none of the four tags is present, back leaves the activity.
            onBackPressed();

        }
    }


    /**
     * click femme
     *
     * @param view
     */
    public void selectFemme(View view) {

        // Works only while step three is shown. Pressing the button that is already selected does
        // nothing, so a choice can be switched but never cleared.
        if (getFragmentManager().findFragmentByTag("step_three") != null) {

            if (!isFemaleSelected) {

                ((ImageButton) view).setImageResource(R.drawable.femme_pressed);
                // The other button returns to its normal image, so only one button ever looks
                // pressed.
                ImageButton malebutton = (ImageButton) findViewById(R.id.button_homme);
                malebutton.setImageResource(R.drawable.homme);
                isFemaleSelected = true;
                isMaleSelected = false;

                hasSexChosen = true;

            }

        }

    }

    /**
     * click homme
     *
     * @param view
     */
    public void selectHomme(View view) {

        // Mirror of selectFemme, with the male flag set and the female one cleared.
        if (getFragmentManager().findFragmentByTag("step_three") != null) {

            if (!isMaleSelected) {

                ((ImageButton) view).setImageResource(R.drawable.homme_pressed);
                ImageButton femalebutton = (ImageButton) findViewById(R.id.button_femme);
                femalebutton.setImageResource(R.drawable.femme);
                isMaleSelected = true;
                isFemaleSelected = false;

                hasSexChosen = true;

            }

        }

    }

    /**
     * clck suivant
     *
     * @param view
     */
    public void suivant(View view) {

        // The same tag order as in retour picks which step's fields are checked; each failed check
        // puts an error on the field and returns without moving on.
        if (getFragmentManager().findFragmentByTag("step_one") != null) {

            mailEditText=  (EditText) findViewById(R.id.editText_mail);

            // The field is null when the step-one layout is not in the view tree, and the press
            // then does nothing.
            if (mailEditText != null) {


                birthdateEditText = (EditText) findViewById(R.id.editText_birthdate);

                // The email must be non-empty and pass ImageUtils.isValidEmail.
                if(mailEditText.getText().toString() == null ||
                        mailEditText.getText().toString().equals("")
                        || !ImageUtils.isValidEmail(mailEditText.getText().toString())){

                    mailEditText.setError(getString(R.string.mail_not_valid));

                        return;

                }

                if(birthdateEditText.getText().toString() == null ||
                        birthdateEditText.getText().toString().equals("")){

                    birthdateEditText.setError(getString(R.string.birthdate_not_valid));
                    return;   }



                // The birthdate checks run in order: empty, unparsable (-1), then under fourteen,
                // each with its own message.
                long birthdate = parseBirthdate(birthdateEditText.getText().toString());

                if(birthdate == -1 ){

                    birthdateEditText.setError(getString(R.string.birthdate_not_valid));

                    return;}
                if (!isOldEnough(birthdate)) {

                    birthdateEditText.setError(getString(R.string.age_verif));
                    return;}


                // Account data is carried in Listing fields: the mail goes in email and the
                // birthdate, in milliseconds, goes in birthDate.
                AppState.getInstance().currentListing.setEmail(mailEditText.getText().toString());
                Log.v("saumo", "inscription set  birthdate : " + birthdate );
                AppState.getInstance().currentListing.setBirthDate(birthdate);



                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
                transaction.replace(R.id.container, stepTwoFragment, "step_two");
                transaction.commit();
                friseImage.setImageResource(R.drawable.frise4_2);

            }
        }

        else if (getFragmentManager().findFragmentByTag("step_two") != null) {

            //step two, mot de passe
            passwordEditText =  (EditText) findViewById(R.id.editText_mdp);
            passwordVerifEditText =  (EditText) findViewById(R.id.editText_mdpverif);

            // Both password fields need at least six characters and must match exactly as strings.
            if(passwordEditText != null) {

                if(passwordEditText.getText().toString() == null ||
                           passwordEditText.getText().toString().equals("")
            || passwordEditText.getText().length() < 6){

                    passwordEditText.setError(getString(R.string.mdp_not_valid));

                    return;   }

                if(passwordVerifEditText.getText().toString() == null ||
                        passwordVerifEditText.getText().toString().equals("")
    || passwordVerifEditText.getText().length() < 6){

                    passwordVerifEditText.setError(getString(R.string.mdp_not_valid));

                    return;   }

                // The match test comes after both length checks, so the mismatch message only
                // shows for two entries of valid length.
                if (!passwordVerifEditText.getText().toString().equals(passwordEditText.getText().toString())) {

                    passwordVerifEditText.setError(getString(R.string.mdp_not_equal));

                    return;}


                // The password is kept in the listing until submission.
                AppState.getInstance().currentListing.setPassword(passwordEditText.getText().toString());


                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
                transaction.replace(R.id.container, stepThreeFragment, "step_three");
                transaction.commit();
                friseImage.setImageResource(R.drawable.frise4_3);

            }



        }

        else if(getFragmentManager().findFragmentByTag("step_three") != null) {

            // Both flags false means no sex button was pressed. The toast is restyled with a
            // white-bordered background and blue text and placed 150 px above the bottom edge.
            if (!isMaleSelected && !isFemaleSelected) {

                Toast topToast = Toast.makeText(context, R.string.no_sexe_choice, Toast.LENGTH_LONG);
                topToast.setGravity(Gravity.BOTTOM, 0, 150);
                View view2 = topToast.getView();
                view2.setBackgroundResource(R.drawable.white_border_filled);
                TextView text = (TextView) view2.findViewById(android.R.id.message);
                text.setTextColor(getResources().getColor(R.color.bleu_saumo));
                topToast.show();

            } else {

                // The label changes before step four is shown, because the next press there
                // submits.
                Button suivant =(Button) findViewById(R.id.suivant);
                suivant.setText("Terminer");
                // Sex is stored in the male flag: male is true, female is false. OneBulleActivity
                // uses this flag to choose a blue or a pink border.
                if (isMaleSelected) {

                    AppState.getInstance().currentListing.setMale(true);


                } else {

                    AppState.getInstance().currentListing.setMale(false);



                }

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
                transaction.replace(R.id.container, stepFourFragment, "step_four");
                transaction.commit();
                friseImage.setImageResource(R.drawable.frise4_4);

            }


        }

        else if (getFragmentManager().findFragmentByTag("step_four") != null) {

            // The network check comes first, then the photo check, and only when both pass is
            // anything sent.
            if(!isNetworkAvailable()){

                Toast topToast = Toast.makeText(context, R.string.internet_requis_ressayer, Toast.LENGTH_LONG);
                topToast.setGravity(Gravity.BOTTOM, 0,150);
                View view2 = topToast.getView();
                view2.setBackgroundResource(R.drawable.white_border_filled);
                TextView text = (TextView) view2.findViewById(android.R.id.message);
                text.setTextColor(getResources().getColor(R.color.bleu_saumo));
                topToast.show();

            }

            else if(AppState.getInstance().currentListing.getPhoto() == null){

                Toast.makeText(context, R.string.no_picture_choice, Toast.LENGTH_SHORT).show();


                Toast topToast = Toast.makeText(context, R.string.no_picture_choice, Toast.LENGTH_LONG);
                topToast.setGravity(Gravity.BOTTOM, 0, 150);
                View view2 = topToast.getView();
                view2.setBackgroundResource(R.drawable.white_border_filled);
                TextView text = (TextView) view2.findViewById(android.R.id.message);
                text.setTextColor(getResources().getColor(R.color.bleu_saumo));
                topToast.show();


            }

            else {

                // isFiltering picks the update task for an existing account; otherwise a new
                // registration is sent.
                if(AppState.getInstance().isFiltering) {

                    submitAccountUpdate(); //modification

                }

                else {

                    submitNewAccount();} //inscription

            }
        }

    }

}
