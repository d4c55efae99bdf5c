/*
 * UI-thread step for login server-response 203; it hides the waiting layout, and the resend-mail
 * dialog step is posted right after it.
 */
package com.dradedor.saumo.activities;

import android.widget.LinearLayout;

class ConnectSaumoUnconfirmedRunnable implements Runnable
{
	final ConnectSaumoRunnable connectSaumoTask;
	
	ConnectSaumoUnconfirmedRunnable(ConnectSaumoRunnable connectSaumoTask)
	{
		this.connectSaumoTask = connectSaumoTask;		
	}
	
	@Override
	public void run()
	{
		connectSaumoTask.connectSaumoActivity.waitingLayout.setVisibility(LinearLayout.GONE); // Hide spinner.
	}
}
