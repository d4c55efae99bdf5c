/*
 * UI-thread step posted for a 200 server response; it leaves the password screen through the
 * activity's back action.
 */
package com.dradedor.saumo.activities;

class ChangePasswordSuccessRunnable implements Runnable
{
	final ChangePasswordRunnable changePasswordTask;
	
	ChangePasswordSuccessRunnable(ChangePasswordRunnable changePasswordTask)
	{
		this.changePasswordTask = changePasswordTask;		
	}
	
	@Override
	public void run()
	{
		changePasswordTask.changePasswordActivity.onBackPressed();
	}
}
