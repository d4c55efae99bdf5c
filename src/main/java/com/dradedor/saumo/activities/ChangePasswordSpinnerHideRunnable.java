/*
 * UI-thread step that ChangePasswordRunnable posts right after the web call returns, before any
 * code check, hiding the waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ChangePasswordSpinnerHideRunnable implements Runnable
{
	final ChangePasswordRunnable changePasswordTask;
	
	ChangePasswordSpinnerHideRunnable(ChangePasswordRunnable changePasswordTask)
	{
		this.changePasswordTask = changePasswordTask;		
	}
	
	@Override
	public void run()
	{
		changePasswordTask.changePasswordActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
