/*
 * A circular picture whose constructor sends every touch, through CircleBubbleTouchListener, to a
 * GestureDetector driven by BubbleTapListener.
 */
package com.dradedor.saumo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

/**
 * The picture of a user's bubble (layout une_bulle). Its touches go to gestureDetector, where a
 * tap opens that user's card.
 */
public class CircleImageBulleView extends CircleImageView {

    GestureDetector gestureDetector;

    public CircleImageBulleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new BubbleTapListener(this));
        // This replaces any touch listener set earlier, and a later setOnTouchListener call would
        // replace this one in turn.
        setOnTouchListener(new CircleBubbleTouchListener(this));
    }

}
