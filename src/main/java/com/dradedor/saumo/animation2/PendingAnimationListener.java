/*
 * Listener for height animations that keeps a static count of animations in progress, shared by
 * every instance. The count goes up on start and down on end. When an animation ends, the listener
 * writes the target height into the view's layout params and hides the view if that height is
 * zero. If the view's context is exactly a BullesActivity, it also refreshes that activity's
 * conversation adapter.
 */
package com.dradedor.saumo.animation2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.activities.BullesActivity;

public class PendingAnimationListener implements Animation.AnimationListener {
    private View view;
    private int targetHeight = -1;
    private Context context;
    private static int pendingAnimations = 0;


    public PendingAnimationListener(View v, int targetHeight) {
        this.view = v;
        this.targetHeight = targetHeight;
        this.context = v.getContext();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        pendingAnimations++;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        pendingAnimations--;

        // -1 is the default and means no height to apply, so in that case only the counter and the
        // adapter refresh run.
        if(view != null && targetHeight != -1) {
            view.getLayoutParams().height = targetHeight;

            if (targetHeight == 0) {
                view.setVisibility(View.GONE);
            }

            view.clearAnimation();
            view.invalidate();
        }

        if(context != null && context.getClass() == BullesActivity.class) {
            BullesActivity activity = (BullesActivity)context;

            if(activity.conversationAdapter != null) {
                activity.conversationAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
