/*
 * Passes every touch on the circle view to its gesture detector and returns true, consuming all
 * events so the view's own onTouchEvent is skipped.
 */
package com.dradedor.saumo.views;

import android.view.MotionEvent;
import android.view.View;

class CircleBubbleTouchListener implements View.OnTouchListener {

    final CircleImageBulleView circleView;

    CircleBubbleTouchListener(CircleImageBulleView circleView) {
        this.circleView = circleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.circleView.gestureDetector.onTouchEvent(event);
        return true;
    }

}
