/*
 * Turns gestures on HorizontalListView into scrolling and item events. Down and fling go to the
 * list's own handlers, scroll adds to scrollOffset, and taps and long presses are matched to the
 * child under the finger. Adapter positions are derived as leftViewIndex + 1 + child index.
 */
package com.dradedor.saumo.views;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HorizontalListView listView;

    ListGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    /**
     * Both sides use screen coordinates, the child's on-screen location against the event's raw
     * point, so parent offsets don't matter. Rect.contains includes the left and top edges but
     * excludes the right and bottom.
     */
    private boolean isTouchInside(MotionEvent e, View child) {
        Rect touchRect = new Rect();
        int[] childPosition = new int[2];
        child.getLocationOnScreen(childPosition);
        int left = childPosition[0];
        int right = left + child.getWidth();
        int top = childPosition[1];
        int bottom = top + child.getHeight();
        touchRect.set(left, top, right, bottom);
        return touchRect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    public boolean onDown(MotionEvent e) {
        return this.listView.handleDown(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return this.listView.handleFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Only the first child containing the point is reported; with no long-click listener, the
     * press is ignored.
     */
    public void onLongPress(MotionEvent e) {
        int childCount = this.listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.listView.getChildAt(i);
            if (isTouchInside(e, child)) {
                if (this.listView.onItemLongClickListener != null) {
                    // Child i maps to adapter position leftViewIndex + 1 + i, so with
                    // leftViewIndex 4 the first child is position 5.
                    this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, (this.listView.leftViewIndex + 1) + i, this.listView.adapter.getItemId(i + (this.listView.leftViewIndex + 1)));
                    return;
                }
                return;
            }
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (this.listView) {
            HorizontalListView horizontalListView = this.listView;
            // GestureDetector reports distanceX as the previous x minus the current x, so dragging
            // the finger left adds a positive amount.
            horizontalListView.scrollOffset += (int) distanceX;
        }
        this.listView.requestLayout();
        return true;
    }

    /**
     * The click listener runs before the selected listener for the same child, and the tap is
     * consumed even when it hits no child.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View child = this.listView.getChildAt(i);
            if (isTouchInside(e, child)) {
                if (this.listView.onItemClickListener != null) {
                    this.listView.onItemClickListener.onItemClick(this.listView, child, (this.listView.leftViewIndex + 1) + i, this.listView.adapter.getItemId((this.listView.leftViewIndex + 1) + i));
                }
                if (this.listView.onItemSelectedListener != null) {
                    this.listView.onItemSelectedListener.onItemSelected(this.listView, child, (this.listView.leftViewIndex + 1) + i, this.listView.adapter.getItemId((this.listView.leftViewIndex + 1) + i));
                    return true;
                }
                return true;
            }
        }
        return true;
    }

}
