/*
 * The ProfilActivity version of the gallery button: the same picker and request-code routing, with
 * the profile screen as launcher and receiver.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * "Choisir existante" button: opens the gallery, whose pick comes back to onActivityResult under
 * pickRequestCode, then closes the dialog.
 */
class ChooseGalleryListener implements DialogInterface.OnClickListener {
    final ProfilActivity profilActivity;

    ChooseGalleryListener(ProfilActivity profilActivity) {
        this.profilActivity = profilActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Uses ProfilActivity's own pickRequestCode, so the result is matched in that activity's
        // onActivityResult.
        profilActivity.startActivityForResult(gallery, ProfilActivity.pickRequestCode);
        // The dialog closes once the picker has been started, not after it returns.
        dialog.cancel();
    }
}
