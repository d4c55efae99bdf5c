/*
 * Animation that grows a view's layout height from zero toward a target height, requesting a new
 * layout on every frame.
 */
package com.dradedor.saumo.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation
	{
	private final View view;
	private final Context context;
	private final int targetHeight;

	ExpandAnimation(View view, Context context, int h)
		{
		this.view = view;
		this.context = context;
		this.targetHeight = h;
		}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {


        // Height grows linearly, e.g. a target of 400 at time 0.5 gives 200, but the final frame
        // sets ViewAnimator.MIN_HEIGHT_DP in pixels instead, 130 at density 2.
        int newHeight = interpolatedTime == 1 ? ViewAnimator.dpToPixels(ViewAnimator.MIN_HEIGHT_DP, context) : (int) (targetHeight * interpolatedTime);

        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	}
