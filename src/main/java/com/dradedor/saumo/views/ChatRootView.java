/*
 * Adds no behaviour to RelativeLayout and has only the two-argument constructor, the one that
 * layout inflation calls.
 */
package com.dradedor.saumo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of activity_chat (R.id.layoutChat); ChatActivity's KeyboardVisibilityListener watches its
 * height to tell when the keyboard opens.
 */
public class ChatRootView extends RelativeLayout {

    public ChatRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
