package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

import com.dradedor.saumo.network.AppState;

class ConfirmMobileServerErrorRunnable implements Runnable
{
	final ConfirmMobileRunnable confirmMobileTask;
	
	ConfirmMobileServerErrorRunnable(ConfirmMobileRunnable confirmMobileTask)
	{
		this.confirmMobileTask = confirmMobileTask;		
	}
	
	@Override
	public void run()
	{
		confirmMobileTask.confirmMobileActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner
		// Posted after a false 404 check; clears the same mobileConfirmed flag as the other failures.
		AppState.getInstance().currentListing.setMobileConfirmed(false);
	}
}
