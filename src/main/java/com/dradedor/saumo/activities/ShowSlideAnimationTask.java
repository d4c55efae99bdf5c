/*
 * Builds a vertical slide of the given distance for AccueilActivity and posts its start to the
 * activity's handler as a StartAnimationRunnable, with SlideAnimationListener attached.
 */
package com.dradedor.saumo.activities;

import android.view.animation.TranslateAnimation;

class ShowSlideAnimationTask implements Runnable {
	final AccueilActivity accueilActivity;
	private final float distance;

	ShowSlideAnimationTask(AccueilActivity accueilActivity, float distance) {
		this.accueilActivity = accueilActivity;
		this.distance = distance;
	}

	@Override
	public void run() {
		// The view moves from y offset 0 to distance with no horizontal change over 1500 ms, and
		// fillBefore applies the starting offset before the animation runs.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, distance);
		animation.setDuration(1500);
		animation.setFillEnabled(true);
		animation.setFillBefore(true);
		animation.setAnimationListener(new SlideAnimationListener(this, distance));

		accueilActivity.handler.post(new StartAnimationRunnable(this, animation));
	}
}
