/*
 * Posted through the home screen's handler by AnimationDelayRunnable about 400 ms after the slide
 * animation ends; it makes the Facebook button visible.
 */
package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.R;

class ShowFacebookRunnable implements Runnable {
    final AnimationDelayRunnable delayRunnable;

    ShowFacebookRunnable(AnimationDelayRunnable delayRunnable) {
        this.delayRunnable = delayRunnable;
    }

    public void run() {
        (delayRunnable.slideListener.panel.accueilActivity.findViewById(R.id.facebook)).setVisibility(View.VISIBLE);
    }
}
