/*
 * Toggles the bubble field's corner and centre panels on each click by flipping the expanded flag,
 * which BubbleTouchListener also reads and clears.
 */
package com.dradedor.saumo.views;

import android.view.View;

import com.dradedor.saumo.activities.BullesActivity;
import com.dradedor.saumo.animation.ViewAnimator;

class BubbleClickListener implements View.OnClickListener {

    final BubbleFieldView bubbleView;
    private final BullesActivity activity;

    BubbleClickListener(BubbleFieldView bubbleView, BullesActivity activity) {
        this.bubbleView = bubbleView;
        this.activity = activity;
    }

    public void onClick(View v) {
        // Every click reschedules the activity refresh first, whether it opens or closes the
        // panels.
        this.bubbleView.activity.scheduleRefresh();
        // The closing path returns early, so the opening steps below never run on the same click.
        if (this.bubbleView.expanded) {
            this.bubbleView.expanded = false;
            ViewAnimator.collapse(this.bubbleView.cornerView, this.bubbleView.activity);
            ViewAnimator.collapse(this.bubbleView.centreView, this.bubbleView.activity);
            return;
        }
        this.bubbleView.expanded = true;
        // On the opening path, contacts are loaded before both panels begin their expand
        // animations.
        this.activity.loadContacts();
        ViewAnimator.expand(this.bubbleView.cornerView, this.bubbleView.activity, true);
        ViewAnimator.expand(this.bubbleView.centreView, this.bubbleView.activity, true);
    }

}
