/*
 * Runs a Facebook-based login on a background thread: it packs AppState's current listing into a
 * multipart request (the photo as PNG, profile fields and fixed filter defaults), posts it through
 * ServerClient and reads the JSON reply. On server-response 200 it replaces AppState's current
 * listing with one filled from the returned user, downloads that user's image, then starts
 * BullesActivity or InscriptionActivity depending on the visibility filters. Every UI change, such
 * as hiding the waiting screen or showing an error toast, is posted with runOnUiThread as one of
 * the small Runnable classes that hold this task and read its activity field. AppState's current
 * listing and its photo must be set before run is called.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookLoginTask implements Runnable {
    private final ServerClient apiClient;
    /**
     * Package-private so the HideLoading and Show toast runnables can reach the activity's
     * waitingScreen and use the activity as toast context.
     */
    final AccueilActivity activity;
    /**
     * Activity used to post UI work with runOnUiThread and passed to every ServerClient call; it
     * need not be the same object as activity.
     */
    private final Activity context;

    FacebookLoginTask(AccueilActivity activity, ServerClient apiClient, Activity context) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.context = context;
    }

    @Override
    public void run() {
        try {

            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored and the whole bitmap ends up as
            // bytes in memory; a null listing or photo throws here.
            AppState.getInstance().currentListing.getPhoto().compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();

            // The activity's pendingText becomes the file name of the image part.
            multipartEntity.addPart("image", new ByteArrayBody(imageBytes, activity.pendingText));

            //Set parameters
            multipartEntity.addPart("email", new StringBody(ImageUtils.escapeHtml(AppState.getInstance().currentListing.getEmail())));
            // Booleans are sent as the text of whatever ServerClient.toInt returns for them.
            multipartEntity.addPart("sexe", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isMale()))));
            multipartEntity.addPart("latitude", new StringBody(String.valueOf(AppState.getInstance().currentListing.getLatitude())));
            multipartEntity.addPart("longitude", new StringBody(String.valueOf(AppState.getInstance().currentListing.getLongitude())));
            multipartEntity.addPart("nom", new StringBody(AppState.getInstance().currentListing.getLastName()));
            multipartEntity.addPart("prenom", new StringBody(AppState.getInstance().currentListing.getFirstName()));
            multipartEntity.addPart("social_id", new StringBody(AppState.getInstance().currentListing.getSocialId()));
            // The six filter fields are fixed for this request: see males and females but not
            // contacts, and be shown to males and females but not contacts.
            multipartEntity.addPart("filter_view_male", new StringBody(String.valueOf(ServerClient.toInt(true))));
            multipartEntity.addPart("filter_view_female", new StringBody(String.valueOf(ServerClient.toInt(true))));
            multipartEntity.addPart("filter_view_contacts", new StringBody(String.valueOf(ServerClient.toInt(false))));
            multipartEntity.addPart("filter_expose_male", new StringBody(String.valueOf(ServerClient.toInt(true))));
            multipartEntity.addPart("filter_expose_female", new StringBody(String.valueOf(ServerClient.toInt(true))));
            multipartEntity.addPart("filter_expose_contacts", new StringBody(String.valueOf(ServerClient.toInt(false))));
            // The birth date is held in milliseconds and sent in seconds; integer division drops
            // the remainder, e.g. 1500999 becomes 1500.
            multipartEntity.addPart("birthdate", new StringBody(String.valueOf(AppState.getInstance().currentListing.getBirthDate() / 1000)));

            //On réalise un appel réseau
            HashMap<String, Object> resp = apiClient.callWebServiceEntity("ws/user/login/facebook", multipartEntity, context);
            int respcode = (Integer) resp.get("respcode");
            // A false result from handleErrorCode ends the task; here only the waiting screen is
            // hidden.
            if (!apiClient.handleErrorCode(respcode, context)) {
                //On interagit avec les composants graphiques doit se faire dans le thread graphique
                context.runOnUiThread(new HideLoadingOnServerError(this));
                return;
            }

            String response = (String) resp.get("response");
            // A reply that isn't valid JSON, or has no server-response, throws JSONException and
            // is handled below with a toast.
            final JSONObject jArray = new JSONObject(response);


            int serverResp = jArray.getInt("server-response");

            //Si le login n'est pas valide, on l'indique à l'utilisateur
            if (!apiClient.toastIfCodeMatches(serverResp, 404, R.string.mail_not_valid, context)) {
                context.runOnUiThread(new HideLoadingMailNotValid(this));
                return;
            }
            if (!apiClient.toastIfCodeMatches(serverResp, 403, R.string.mdp_not_valid, context)) {
                context.runOnUiThread(new HideLoadingPasswordNotValid(this));
                return;
            }

            if (!apiClient.toastIfCodeMatches(serverResp, 205, R.string.already_exist, context)) {
                context.runOnUiThread(new HideLoadingAlreadyExists(this));
                return;
            }


            //On est loggué
            if (serverResp == 200) {
                JSONObject utilisateur = jArray.getJSONObject("utilisateur");

                // The listing that was sent is replaced, so values it held that are not set below,
                // such as names, social id and location, are not carried over.
                AppState.getInstance().currentListing = new Listing();

                AppState.getInstance().currentListing.setUserId(utilisateur.getInt("id_user"));
                // The image name from the reply is appended to the server_url resource and the
                // uploads folder.
                String url = activity.activityContext.getString(R.string.server_url) + "web/uploads/img/" + utilisateur.getString("image");
                URL resize = new URL(url);

                // The download runs on this background thread; a network failure goes to the
                // IOException handler.
                Bitmap img = BitmapFactory.decodeStream(resize.openConnection().getInputStream());

                int dimension = 300;
                // extractThumbnail center-crops to a square and then scales, e.g. a 600x400 image
                // keeps its central 400x400 and becomes 300x300.
                img = ThumbnailUtils.extractThumbnail(img, dimension, dimension);
                AppState.getInstance().currentListing.setPhoto(img);

                // Each flag arrives as a string and is turned into a boolean by the activity's
                // parseBooleanFlag.
                AppState.getInstance().currentListing.setMale(activity.parseBooleanFlag(utilisateur.getString("sexe")));
                AppState.getInstance().currentListing.setEmail(utilisateur.getString("email"));
                AppState.getInstance().currentListing.setMobileCountryCode(utilisateur.getString("indicatif_mobile"));
                AppState.getInstance().currentListing.setMobile(utilisateur.getString("mobile"));
                AppState.getInstance().currentListing.setCanViewMales(activity.parseBooleanFlag(utilisateur.getString("filter_view_male")));
                AppState.getInstance().currentListing.setCanViewContacts(activity.parseBooleanFlag(utilisateur.getString("filter_view_contacts")));
                AppState.getInstance().currentListing.setCanViewFemales(activity.parseBooleanFlag(utilisateur.getString("filter_view_female")));
                AppState.getInstance().currentListing.setVisibleToMales(activity.parseBooleanFlag(utilisateur.getString("filter_expose_male")));
                AppState.getInstance().currentListing.setVisibleToContacts(activity.parseBooleanFlag(utilisateur.getString("filter_expose_contacts")));
                AppState.getInstance().currentListing.setVisibleToFemales(activity.parseBooleanFlag(utilisateur.getString("filter_expose_female")));
                AppState.getInstance().currentListing.setMobileConfirmed(activity.parseBooleanFlag(utilisateur.getString("is_verified_mobile")));
                AppState.getInstance().currentListing.setAdmin(activity.parseBooleanFlag(utilisateur.getString("is_admin")));
                AppState.getInstance().currentListing.setAdminMode(activity.parseBooleanFlag(utilisateur.getString("is_admin_activated")));


                // The birth date is optional in the reply; it arrives in seconds and is stored in
                // milliseconds, e.g. 1500 becomes 1500000.
                if (utilisateur.has("birthdate")) {
                    AppState.getInstance().currentListing.setBirthDate(utilisateur.getLong("birthdate") * 1000);
                }


                //  Si l'utilisateur a au moins un filtre activé
                if (AppState.getInstance().currentListing.isVisibleToContacts() ||
                    AppState.getInstance().currentListing.isVisibleToFemales() ||
                    AppState.getInstance().currentListing.isVisibleToMales() ||
                    AppState.getInstance().currentListing.canViewContacts() ||
                    AppState.getInstance().currentListing.canViewFemales() ||
                    AppState.getInstance().currentListing.canViewMales()) {
                    //On affiche les messages
                    Intent intent = new Intent(activity, BullesActivity.class);
                    // Any one of the six filters being on is enough to open BullesActivity.
                    activity.startActivity(intent);
                } else {

                    // With all six filters off, the user goes to InscriptionActivity instead.
                    Intent intent = new Intent(activity, InscriptionActivity.class);
                    activity.startActivity(intent);
                }
                // The waiting screen is hidden only after the next activity has been started.
                context.runOnUiThread(new HideLoadingOnLoginSuccess(this));
                return;
            }
            // Any other server-response ends the login too: the waiting screen is hidden.
            context.runOnUiThread(new HideLoadingOnServerError(this));

        } catch (JSONException e) {
            // Each handler posts its toast before hiding the waiting screen; both are queued on
            // the UI thread in that order.
            e.printStackTrace();
            context.runOnUiThread(new ShowJsonErrorToast(this));
            context.runOnUiThread(new HideLoadingOnServerError(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Thrown when a StringBody cannot encode its text.
            context.runOnUiThread(new ShowEncodingErrorToast(this));
            context.runOnUiThread(new HideLoadingOnServerError(this));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Thrown by new URL when the built image address is malformed.
            context.runOnUiThread(new ShowMalformedUrlErrorToast(this));
            context.runOnUiThread(new HideLoadingOnServerError(this));
        } catch (IOException e) {
            // Reached by network or download failures; the two IOException subclasses above must
            // keep their handlers before this one, or the compiler rejects them as unreachable.
            e.printStackTrace();
            context.runOnUiThread(new ShowIoErrorToast(this));
            context.runOnUiThread(new HideLoadingOnServerError(this));
        }
    }
}
