/*
 * Receives gestures detected on the bubble field. Every down reschedules the activity refresh, and
 * a double tap on the bubble image switches the activity into adding users and refreshes it.
 */
package com.dradedor.saumo.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BubbleGestureListener extends GestureDetector.SimpleOnGestureListener {

    final BubbleFieldView bubbleView;

    BubbleGestureListener(BubbleFieldView bubbleView) {
        this.bubbleView = bubbleView;
    }

    /**
     * The bounds test is strict. With getX 100 and width 200, only 100 < x < 300 counts, so points
     * exactly on an edge miss.
     */
    private boolean isInsideBubble(float x, float y) {
        return this.bubbleView.bubbleImage.getX() < x && x < ((float) this.bubbleView.bubbleImage.getWidth()) + this.bubbleView.bubbleImage.getX() && this.bubbleView.bubbleImage.getY() < y && y < ((float) this.bubbleView.bubbleImage.getHeight()) + this.bubbleView.bubbleImage.getY();
    }

    public boolean onDoubleTap(MotionEvent e) {
        if (isInsideBubble(e.getX(), e.getY())) {
            this.bubbleView.activity.addingUsers = true;
            this.bubbleView.activity.refreshView();
        }
        return true;
    }

    public boolean onDown(MotionEvent e) {
        this.bubbleView.activity.scheduleRefresh();
        return true;
    }

}
