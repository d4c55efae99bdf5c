/*
 * Receives keyboard hide events, and show events carrying the height difference in pixels.
 */
package com.dradedor.saumo.views;

public interface KeyboardVisibilityCallback {
    void onKeyboardHidden();

    void onKeyboardShown(int i);
}
