/*
 * Waits for the end of the shrink-to-zero animation that UserRemovalTask starts, then has the
 * activity reload user details; start and repeat events are ignored.
 */
package com.dradedor.saumo.views;

import android.view.animation.Animation;

import com.dradedor.saumo.activities.BullesActivity;

class RemovalAnimationListener implements Animation.AnimationListener {

    final UserRemovalTask task;

    RemovalAnimationListener(UserRemovalTask task) {
        this.task = task;
    }

    public void onAnimationEnd(Animation animation) {
        BullesActivity.instance.loadUserDetails();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

}
