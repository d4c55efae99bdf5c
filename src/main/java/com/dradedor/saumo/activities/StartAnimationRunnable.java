/*
 * Wraps loadingLogo.startAnimation so it can be posted to the UI thread, because view animations
 * must be started there.
 */
package com.dradedor.saumo.activities;

import android.view.animation.TranslateAnimation;

class StartAnimationRunnable implements Runnable {
    final ShowSlideAnimationTask panel;
    private final TranslateAnimation animation;

    StartAnimationRunnable(ShowSlideAnimationTask panel, TranslateAnimation animation) {
        this.panel = panel;
        this.animation = animation;
    }

    public void run() {
        panel.accueilActivity.loadingLogo.startAnimation(animation);
    }
}
