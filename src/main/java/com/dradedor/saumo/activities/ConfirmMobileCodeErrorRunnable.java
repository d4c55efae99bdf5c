/*
 * UI-thread step posted when toastIfCodeMatches returns false for code 403; it hides the waiting
 * layout and marks the current listing's mobile as unconfirmed.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

import com.dradedor.saumo.network.AppState;

class ConfirmMobileCodeErrorRunnable implements Runnable
{
	final ConfirmMobileRunnable confirmMobileTask;
	
	ConfirmMobileCodeErrorRunnable(ConfirmMobileRunnable confirmMobileTask)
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
