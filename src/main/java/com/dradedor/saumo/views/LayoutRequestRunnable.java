/*
 * Wraps a requestLayout call on the horizontal list so it can run later as a Runnable.
 */
package com.dradedor.saumo.views;

class LayoutRequestRunnable implements Runnable {

    final HorizontalListView listView;

    LayoutRequestRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        this.listView.requestLayout();
    }

}
