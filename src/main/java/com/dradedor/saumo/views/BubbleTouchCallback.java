/*
 * Declares the pair of callbacks for a bubble being pressed down and released.
 */
package com.dradedor.saumo.views;

public interface BubbleTouchCallback {
    void onBubbleDown();

    void onBubbleUp();
}
