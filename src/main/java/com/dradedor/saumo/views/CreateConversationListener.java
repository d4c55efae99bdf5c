/*
 * Handles the update-conversation button of the loading-state choice dialog. It shrinks the bubble
 * back, adds the listing to bubbleUsers, clears AppState's loading flag, hands the whole bubble
 * list to addUserToConversation and opens ChatActivity.
 */
package com.dradedor.saumo.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.dradedor.saumo.activities.ChatActivity;
import com.dradedor.saumo.animation2.ViewResizeAnimation;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;

class CreateConversationListener implements DialogInterface.OnClickListener {

    final BubbleTouchListener touchListener;
    private final Listing listing;

    CreateConversationListener(BubbleTouchListener touchListener, Listing listing) {
        this.touchListener = touchListener;
        this.listing = listing;
    }

    public void onClick(DialogInterface dialog, int which) {
        View view = this.touchListener.bubbleView.activity.bubbleViews.get(this.listing);
        Animation a = new ViewResizeAnimation(view, (float) Math.round(ImageUtils.thumbSize * ImageUtils.displayMetrics.density));
        a.setFillAfter(true);
        view.startAnimation(a);
        // The listing must be in bubbleUsers before addUserToConversation reads the list.
        this.touchListener.bubbleView.activity.bubbleUsers.add(this.listing);
        // Clearing isLoading sends later releases to the create-conversation branch in
        // BubbleTouchListener.
        AppState.getInstance().isLoading = false;
        this.touchListener.bubbleView.activity.addUserToConversation(this.touchListener.bubbleView.activity.bubbleUsers);
        // The intent carries no extras, so ChatActivity receives nothing about the conversation
        // through it.
        Intent intent = new Intent(this.touchListener.bubbleView.activity, ChatActivity.class);
        this.touchListener.bubbleView.activity.startActivity(intent);
        dialog.cancel();
    }

}
