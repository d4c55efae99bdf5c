/*
 * UI-thread step for a rejected HTTP code or a JSON or I/O failure during login; it hides the
 * waiting layout.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ConnectSaumoNoResponseRunnable implements Runnable
{
	final ConnectSaumoRunnable connectSaumoTask;
	
	ConnectSaumoNoResponseRunnable(ConnectSaumoRunnable connectSaumoTask)
	{
		this.connectSaumoTask = connectSaumoTask;		
	}
	
	@Override
	public void run()
	{
		connectSaumoTask.connectSaumoActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
