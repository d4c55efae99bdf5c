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
		// The flag makes the expansion one-shot: later ticks do nothing until
		// backgroundView.expanded is set back to false.
		if (!refreshTask.bullesActivity.backgroundView.expanded)
		{
			refreshTask.bullesActivity.backgroundView.expanded = true;
			ViewAnimator.expand(refreshTask.bullesActivity.backgroundView.cornerView, refreshTask.bullesActivity, true);
			ViewAnimator.expand(refreshTask.bullesActivity.backgroundView.centreView, refreshTask.bullesActivity, true);
		}
	}
}
