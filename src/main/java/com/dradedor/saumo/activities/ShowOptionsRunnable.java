/*
 * Posted through the home screen's handler by AnimationDelayRunnable about 700 ms after the
 * Facebook button appears; it makes the options view visible.
 */
package com.dradedor.saumo.activities;

import android.view.View;

import com.dradedor.saumo.R;

class ShowOptionsRunnable implements Runnable {
    final AnimationDelayRunnable delayRunnable;

    ShowOptionsRunnable(AnimationDelayRunnable delayRunnable) {
        this.delayRunnable = delayRunnable;
    }

    public void run() {
        (delayRunnable.slideListener.panel.accueilActivity.findViewById(R.id.options)).setVisibility(View.VISIBLE);
    }
}
