/*
 * Reacts to adapter data changes for HorizontalListView. A change flags dataChanged, an
 * invalidation resets the list's state, and both then redraw and relayout.
 */
package com.dradedor.saumo.views;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver {

    final HorizontalListView listView;

    ListDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // Locks on the list, the same monitor that onScroll in ListGestureListener uses for
        // scrollOffset.
        synchronized (this.listView) {
            this.listView.dataChanged = true;
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        this.listView.resetState();
        this.listView.invalidate();
        this.listView.requestLayout();
    }

}
