/*
 * Listener for the home screen's logo slide. When the animation ends, it moves the logo for real,
 * resizes and shows the pager, then starts AnimationDelayRunnable on a new thread. That thread
 * reveals the Facebook button and options after timed pauses.
 */
package com.dradedor.saumo.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.ImageUtils;

class SlideAnimationListener implements Animation.AnimationListener {
    final ShowSlideAnimationTask panel;
    private final float yOffset;

    SlideAnimationListener(ShowSlideAnimationTask panel, float yOffset) {
        this.panel = panel;
        this.yOffset = yOffset;
    }

    /**
     * A TranslateAnimation only moves the drawing, so setY with the same offset keeps the logo
     * where the animation left it.
     */
    public void onAnimationEnd(Animation animation) {
        // En fin d'animation, on garde le logo en haut.
        panel.accueilActivity.loadingLogo.setY(panel.accueilActivity.loadingLogo.getY() + yOffset);
        // Une fois le logo déplacé, on met à jour le layout
        try {
            // Animation listener callbacks run on the UI thread, so this sleep holds that thread
            // for 300 ms.
            Thread.sleep(300);
            ViewPager pager = (ViewPager) panel.accueilActivity.findViewById(R.id.pager);
            // Example: with heightPixels 1920, 1920 / 2.7 ≈ 711.1, rounded to 711 px.
            pager.getLayoutParams().height = Math.round((ImageUtils.displayMetrics.heightPixels / 2.7f));
            pager.requestLayout();
            pager.setVisibility(View.VISIBLE);
            // The later delays run on their own thread, and AnimationDelayRunnable posts its view
            // changes back through the activity's handler.
            Thread thread = new Thread(new AnimationDelayRunnable(this));
            thread.start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
