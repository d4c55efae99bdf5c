/*
 * UI-thread step posted when toastIfCodeMatches returns false for 404 with mail_not_valid during
 * login; it hides the waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ConnectSaumoMailErrorRunnable implements Runnable
{
	final ConnectSaumoRunnable connectSaumoTask;
	
	ConnectSaumoMailErrorRunnable(ConnectSaumoRunnable connectSaumoTask)
	{
		this.connectSaumoTask = connectSaumoTask;		
	}
	
	@Override
	public void run()
	{
		connectSaumoTask.connectSaumoActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
