/*
 * Lets InscriptionActivity get an existing picture: the activity both launches the system picker
 * on the external image store and later receives the chosen item, so it must be alive when the
 * button is pressed.
 */
package com.dradedor.saumo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * "Choisir existante" button: opens the gallery, whose pick comes back to onActivityResult under
 * pickRequestCode, then closes the dialog.
 */
class ChooseExistingPhotoListener implements DialogInterface.OnClickListener {
	final InscriptionActivity inscriptionActivity;

	ChooseExistingPhotoListener(InscriptionActivity inscriptionActivity) {
		this.inscriptionActivity = inscriptionActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The request code is what lets onActivityResult tell this pick apart from the activity's
		// other requests.
		inscriptionActivity.startActivityForResult(gallery, InscriptionActivity.pickRequestCode);
		dialog.cancel();
	}
}
