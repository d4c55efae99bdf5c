package com.dradedor.saumo.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.dradedor.saumo.animation2.PendingAnimationListener;

/**
 * Performs collapse and expand animations on {@link View} instances
 *
 */
public class ViewAnimator {

	/**
	 * Starts a Collapse animation on a given View
	 * 
	 * @param view the View with a height that should collapse
	 */
	public static void collapse(View view, Context context) {
		// Uses the height from the last measure pass; an unmeasured view gives 0, and the collapse
		// is instant.
		int finalHeight = view.getMeasuredHeight();

		// Duration is 3 ms per dp of height: 300 px at density 2.0 gives 450 ms.
		Animation anim = new CollapseAnimation(view, finalHeight);

		anim.setAnimationListener(new PendingAnimationListener(view, 0));

		// Set its duration
		anim.setDuration((int) ((finalHeight * 3) / view.getContext().getResources().getDisplayMetrics().density));

		// Set the Animation's end behavior
		anim.setFillAfter(true);

		// Start the animation on the View
		view.startAnimation(anim);
	}

	/**
	 * Starts an expand animation on a given View
	 * 
	 * @param view the View with a height that should expand
	 */
	public static void expand(View view, Context context, boolean showActionsOnComplete) {
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int finalHeight = view.getMeasuredHeight();

		// Set the height to 0 and show the View
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height is zeroed before VISIBLE so the view does not appear at full size before the
        // first frame.
        layoutParams.height = 0;
		view.setVisibility(View.VISIBLE);

		// Only used when showActionsOnComplete is true.
		int minFinalHeight = dpToPixels(MIN_HEIGHT_DP, context);

		Animation anim = new ExpandAnimation(view, context, finalHeight);

		if (showActionsOnComplete) {
			anim.setAnimationListener(new PendingAnimationListener(view, minFinalHeight));
		}

		// Set its duration
		anim.setDuration((int) ((finalHeight * 3) / view.getContext().getResources().getDisplayMetrics().density));

		// Set the Animation's end behavior
		anim.setFillAfter(true);

		// Start the animation on the View
		view.startAnimation(anim);
	}

	/**
	 * Also sets the last-frame height of ExpandAnimation.
	 */
	public static int MIN_HEIGHT_DP = 65;
	 /**
	  * Rounds to the nearest pixel: 65 dp at density 1.5 gives 97.5, so 98 px.
	  */
	 public static int dpToPixels(int dp, Context context) {
		 float density = context.getResources().getDisplayMetrics().density;
		 return Math.round((float)dp * density);
	 }
}
