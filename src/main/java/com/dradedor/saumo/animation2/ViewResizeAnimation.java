/*
 * Animation that resizes a view as a square over 300 ms, from its current width to targetSize, and
 * shifts it by half the change on each axis. Start position and width are read in the constructor,
 * so the view should already be laid out by then.
 */
package com.dradedor.saumo.animation2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewResizeAnimation extends Animation {
    private View view;
    private float targetSize;
    private int startSize;
    private float startX;
    private float startY;
    private int duration = 300;

    public ViewResizeAnimation(View view, float targetSize) {
        this.view = view;
        this.targetSize = targetSize;
        startX = view.getX();
        startY = view.getY();
        startSize = view.getWidth();
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: start 100 and target 200 give a delta of 100. At interpolatedTime 0.5 the size
        // is 150, and x and y each move back by 25.
        int delta = Math.round(targetSize - startSize);
        int newSize = Math.round(startSize + delta * interpolatedTime);

        view.getLayoutParams().height = newSize;
        view.getLayoutParams().width = newSize;

        // keep the view centered while it grows or shrinks
        view.setX(startX - Math.round(delta * interpolatedTime / 2));
        view.setY(startY - Math.round(delta * interpolatedTime / 2));

        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
