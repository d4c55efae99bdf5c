/*
 * UI-thread step that ChangePasswordRunnable posts when handleErrorCode rejects the HTTP response
 * code; it hides the waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ChangePasswordErrorHideRunnable implements Runnable
{
	final ChangePasswordRunnable changePasswordTask;
	
	ChangePasswordErrorHideRunnable(ChangePasswordRunnable changePasswordTask)
	{
		this.changePasswordTask = changePasswordTask;		
	}
	
	@Override
	public void run()
	{
		changePasswordTask.changePasswordActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
