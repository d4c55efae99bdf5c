/*
 * UI-thread fallback for a rejected HTTP code, an unexpected server-response value or an
 * unparsable body; it hides the waiting layout and clears mobileConfirmed.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

import com.dradedor.saumo.network.AppState;

class ConfirmMobileNoResponseRunnable implements Runnable
{
	final ConfirmMobileRunnable confirmMobileTask;
	
	ConfirmMobileNoResponseRunnable(ConfirmMobileRunnable confirmMobileTask)
	{
		this.confirmMobileTask = confirmMobileTask;		
	}
	
	@Override
	public void run()
	{
		confirmMobileTask.confirmMobileActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner
		AppState.getInstance().currentListing.setMobileConfirmed(false);
	}
}
