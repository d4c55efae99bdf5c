package com.dradedor.saumo.activities;

import com.dradedor.saumo.animation.ViewAnimator;

class BullesRefreshRunnable implements Runnable
{
	final BullesRefreshTask refreshTask;

	BullesRefreshRunnable(BullesRefreshTask refreshTask)
	{
		this.refreshTask = refreshTask;
	}

	@Override
	public void run()
	{
		// The flag makes the expansion one-shot: later ticks do nothing until backgroundView is
		// set back to false.
		if (!refreshTask.bullesActivity.backgroundView)
		{
			refreshTask.bullesActivity.backgroundView = true;
			ViewAnimator.expand(refreshTask.bullesActivity.conversationAdapter, refreshTask.bullesActivity, true);
			ViewAnimator.expand(refreshTask.bullesActivity.closeRequested, refreshTask.bullesActivity, true);
		}
	}
}
