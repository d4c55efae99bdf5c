/*
 * Timer tick that hands its work to the UI thread by posting a BullesRefreshRunnable, because
 * views must be touched there.
 */
package com.dradedor.saumo.activities;

import java.util.TimerTask;

class BullesRefreshTask extends TimerTask
{
	final BullesActivity bullesActivity;

	BullesRefreshTask(BullesActivity bullesActivity)
	{
		this.bullesActivity = bullesActivity;
	}
		
	@Override
	public void run()
	{
		bullesActivity.runOnUiThread(new BullesRefreshRunnable(this));
	}
}
