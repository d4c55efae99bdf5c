/*
 * Sets the waiting text to the update string and shows a short toast, centred on screen, with the
 * blocking_done string.
 */
package com.dradedor.saumo.activities;

import android.view.Gravity;
import android.widget.Toast;

import com.dradedor.saumo.R;

class ShowUpdateToastRunnable implements Runnable {
	final BullesActivity activity;

	ShowUpdateToastRunnable(BullesActivity bullesActivity) {
		this.activity = bullesActivity;
	}

	public void run() {
		activity.waitingText.setText(R.string.update);
		Toast toast = Toast.makeText(activity,
                activity.getResources().getString(R.string.blocking_done),
                Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
