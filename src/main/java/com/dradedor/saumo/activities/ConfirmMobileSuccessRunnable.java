/*
 * UI-thread step for a 200 verification answer: hides the waiting layout, records the mobile as
 * confirmed on the shared listing, then finishes the activity it was given, closing the
 * verification screen.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dradedor.saumo.network.AppState;

class ConfirmMobileSuccessRunnable implements Runnable
{
	final ConfirmMobileRunnable confirmMobileTask;
	private final Activity activity;
	
	ConfirmMobileSuccessRunnable(ConfirmMobileRunnable confirmMobileTask, Activity activity)
	{
		this.confirmMobileTask = confirmMobileTask;
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		confirmMobileTask.confirmMobileActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner
		AppState.getInstance().currentListing.setMobileConfirmed(true);
		activity.finish();
	}
}
