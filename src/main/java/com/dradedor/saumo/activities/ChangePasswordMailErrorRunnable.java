/*
 * UI-thread step posted when toastIfCodeMatches returns false for code 404 with mail_not_valid; it
 * hides the waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ChangePasswordMailErrorRunnable implements Runnable
{
	final ChangePasswordRunnable changePasswordTask;
	
	ChangePasswordMailErrorRunnable(ChangePasswordRunnable changePasswordTask)
	{
		this.changePasswordTask = changePasswordTask;		
	}
	
	@Override
	public void run()
	{
		changePasswordTask.changePasswordActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
