/*
 * UI-thread step that ChangePasswordRunnable posts at the end of a successfully reached response
 * branch; it hides the waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ChangePasswordDoneHideRunnable implements Runnable
{
	final ChangePasswordRunnable changePasswordTask;
	
	ChangePasswordDoneHideRunnable(ChangePasswordRunnable changePasswordTask)
	{
		this.changePasswordTask = changePasswordTask;		
	}
	
	@Override
	public void run()
	{
		changePasswordTask.changePasswordActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
