/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible frame on each global layout pass. It registers itself with the view tree
 * observer at construction. It notifies each registered callback once per transition and tracks
 * the current state in keyboardOpen.
 */
package com.dradedor.saumo.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List listeners;
    private final View rootView;
    private int keyboardHeight;
    private boolean keyboardOpen;

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    /**
     * opened sets the starting state; passing true means no show event fires until a hide has been
     * seen first.
     */
    public KeyboardVisibilityListener(View rootView, boolean opened) {
        this.listeners = new LinkedList();
        this.rootView = rootView;
        this.keyboardOpen = opened;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            KeyboardVisibilityCallback listener = (KeyboardVisibilityCallback) iterator.next();
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int heightDifference) {
        this.keyboardHeight = heightDifference;
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            KeyboardVisibilityCallback listener = (KeyboardVisibilityCallback) iterator.next();
            if (listener != null) {
                listener.onKeyboardShown(heightDifference);
            }
        }
    }

    public void addKeyboardCallback(KeyboardVisibilityCallback listener) {
        this.listeners.add(listener);
    }

    public void onGlobalLayout() {
        Rect r = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(r);
        // The height difference is what the visible frame lacks. A root height of 1920 with a
        // visible frame of 1100 gives 820, which is read as the keyboard being shown.
        int hDiff = this.rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!this.keyboardOpen && hDiff > 100) {
            this.keyboardOpen = true;
            notifyKeyboardShown(hDiff);
        } else if (this.keyboardOpen && hDiff < 100) {
            this.keyboardOpen = false;
            notifyKeyboardHidden();
        }
    }

}
