/*
 * Animation that shrinks a view's layout height from a starting height down to zero, requesting a
 * new layout on every frame.
 */
package com.dradedor.saumo.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation
	{
	private final View view;
	private final int startHeight;

	CollapseAnimation(View view, int h)
		{
		this.view = view;
		startHeight = h;
		}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height falls linearly with time, e.g. a start of 200 at time 0.25 gives 200 - 50 = 150,
        // and 0 at time 1.
        view.getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
        view.requestLayout();
    }

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	}
