/*
 * UI-thread step run by ChangeMobileTask on success. It stores the typed number in the shared
 * listing, opens ConfirmMobileActivity with fromInscription set to false, and finishes the current
 * activity.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Intent;

import com.dradedor.saumo.network.AppState;

class OpenConfirmMobileTask implements Runnable {
	final ChangeMobileTask task;
	private final Activity activity;

	OpenConfirmMobileTask(ChangeMobileTask task, Activity activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public void run() {
		// The field is read again here, so the stored number is whatever is typed when this runs,
		// which may differ from the value sent.
		AppState.getInstance().currentListing.setMobile(task.newNumActivity.phoneEditText.getText().toString());
		Intent openConfirmNum = new Intent(
				task.newNumActivity,
				ConfirmMobileActivity.class);
		openConfirmNum.putExtra("fromInscription", false);
		task.newNumActivity.startActivity(openConfirmNum);
		activity.finish();
	}
}
