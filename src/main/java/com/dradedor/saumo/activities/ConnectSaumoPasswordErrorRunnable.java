/*
 * UI-thread step posted when toastIfCodeMatches returns false for 403 with mdp_not_valid during
 * login; it hides the waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ConnectSaumoPasswordErrorRunnable implements Runnable
{
	final ConnectSaumoRunnable connectSaumoTask;
	
	ConnectSaumoPasswordErrorRunnable(ConnectSaumoRunnable connectSaumoTask)
	{
		this.connectSaumoTask = connectSaumoTask;		
	}
	
	@Override
	public void run()
	{
		connectSaumoTask.connectSaumoActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
