/*
 * UI-thread step posted when toastIfCodeMatches returns false for code 403 with mdp_not_valid; it
 * hides the waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ChangePasswordPasswordErrorRunnable implements Runnable
{
	final ChangePasswordRunnable changePasswordTask;
	
	ChangePasswordPasswordErrorRunnable(ChangePasswordRunnable changePasswordTask)
	{
		this.changePasswordTask = changePasswordTask;		
	}
	
	@Override
	public void run()
	{
		changePasswordTask.changePasswordActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
