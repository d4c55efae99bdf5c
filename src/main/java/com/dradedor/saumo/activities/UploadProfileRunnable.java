/*
 * Runs on a worker thread to save the profile screen's settings. It builds a multipart POST with
 * the picture as PNG, the visibility and view filters, position, sex, admin flag, tags and birth
 * date, then sends it to ws/user/reglages/change. Based on the HTTP code and the JSON
 * "server-response", it posts one of ConnectionErrorRunnable, NotFoundRunnable, ForbiddenRunnable
 * or UploadFailedRunnable to the UI thread. The last of these handles the 200 case.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.ServerClient;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

class UploadProfileRunnable implements Runnable {
    final ProfilActivity profilActivity;
    private final Activity activity;
    private final ServerClient webService;

    UploadProfileRunnable(ProfilActivity profilActivity, ServerClient webService, Activity activity) {
        this.profilActivity = profilActivity;
        this.webService = webService;
        this.activity = activity;
    }

    public void run() {
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // A new picture is uploaded only if the profile screen flagged it as changed;
            // otherwise the listing's stored photo is re-sent.
            if (profilActivity.pictureChanged) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                profilActivity.pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            } else {
                AppState.getInstance().currentListing.getPhoto().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            }
            // compressed bitmap
            byte[] bytes = byteArrayOutputStream.toByteArray();
            //On joint l'image au POST
            multipartEntity.addPart("image", new ByteArrayBody(bytes, profilActivity.pictureName));
            //On ajoute les différent paramètres
            multipartEntity.addPart("email", new StringBody(ImageUtils.escapeHtml(AppState.getInstance().currentListing.getEmail())));
            // Each StringBody(String) constructor can throw UnsupportedEncodingException, which is
            // why that exception is caught below.
            multipartEntity.addPart("id_user", new StringBody(String.valueOf(AppState.getInstance().currentListing.getUserId())));
            // The booleans are sent as the integer form ServerClient.toInt returns.
            multipartEntity.addPart("filter_expose_male", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isVisibleToMales()))));
            multipartEntity.addPart("filter_expose_female", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isVisibleToFemales()))));
            multipartEntity.addPart("filter_expose_contacts", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isVisibleToContacts()))));
            multipartEntity.addPart("filter_view_male", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.canViewMales()))));
            multipartEntity.addPart("filter_view_female", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.canViewFemales()))));
            multipartEntity.addPart("filter_view_contacts", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.canViewContacts()))));
            multipartEntity.addPart("latitude", new StringBody(String.valueOf(AppState.getInstance().currentListing.getLatitude())));
            multipartEntity.addPart("longitude", new StringBody(String.valueOf(AppState.getInstance().currentListing.getLongitude())));
            multipartEntity.addPart("sexe", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isMale()))));
            multipartEntity.addPart("is_admin_activated", new StringBody(String.valueOf(ServerClient.toInt(AppState.getInstance().currentListing.isAdminMode()))));
            // A primary tag id of 0 is treated as no tag, so the field is left out.
            if (AppState.getInstance().currentListing.getPrimaryTagId() != 0) {
                multipartEntity.addPart("tag_primary", new StringBody(String.valueOf(AppState.getInstance().currentListing.getPrimaryTagId())));
            }
            // The part name "tags_secondary[]" is repeated once per tag. An empty list sends no
            // such part, and so does a null one, which this check skips.
            if (AppState.getInstance().currentListing.getTags() != null) {
                for (Tag tag : (ArrayList<Tag>) AppState.getInstance().currentListing.getTags()) {
                    multipartEntity.addPart("tags_secondary[]", new StringBody(String.valueOf(tag.getId())));
                }
            }
            //Birth date
            String birthDateString = String.valueOf(AppState.getInstance().currentListing.getBirthDate() / 1000);
            // birthDateString is milliseconds divided by 1000 with integer division. For example,
            // 1500999 ms gives "1500" seconds, and the leftover 999 ms is dropped.
            Log.v("saumo", "birthDate profil : " + birthDateString);
            multipartEntity.addPart("birthdate", new StringBody(birthDateString));
            // The call blocks, so this must stay on the worker thread.
            HashMap<String, Object> response = webService.callWebServiceEntity("ws/user/reglages/change", multipartEntity, activity);
            int code = (int) response.get("respcode");
            // A rejected HTTP code restores the stored picture through ConnectionErrorRunnable,
            // and the JSON is never read.
            if (!webService.handleErrorCode(code, activity)) {
                activity.runOnUiThread(new ConnectionErrorRunnable(this));
            } else {
                String jsonStatus = (String) response.get("response");
                JSONObject responseData = new JSONObject(jsonStatus);
                // A reply without an integer "server-response" throws JSONException, which is
                // handled in the catch below.
                int serverResponse = responseData.getInt("server-response");
                // toastIfCodeMatches returns false when serverResponse equals the given code, so
                // the first match decides the branch. For example, 403: the 404 call returns true,
                // the 403 call returns false, and ForbiddenRunnable is posted.
                if (!webService.toastIfCodeMatches(serverResponse, 404, R.string.updateNOK, activity)) {
                    activity.runOnUiThread(new NotFoundRunnable(this));
                } else if (!webService.toastIfCodeMatches(serverResponse, 403, R.string.updateNOK, activity)) {
                    activity.runOnUiThread(new ForbiddenRunnable(this));
                } else if (!webService.toastIfCodeMatches(serverResponse, 200, R.string.updateOK, activity)) {
                    activity.runOnUiThread(new UploadFailedRunnable(this));
                }
            }
        } catch (JSONException e) {
            // JSON and encoding errors hide the waiting screen and show the stored picture again.
            e.printStackTrace();
            activity.runOnUiThread(new ConnectionErrorRunnable(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            activity.runOnUiThread(new ConnectionErrorRunnable(this));
        }
    }
}
