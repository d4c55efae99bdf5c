/*
 * Lays out adapter rows left to right on a virtual strip and shows the part of it from
 * scrollOffset to scrollOffset plus the view's width. Gestures and flings change scrollOffset (a
 * fling does so through a Scroller) and then request a layout. onLayout then moves the Scroller
 * on, keeps the scroll between 0 and maxX, calls fillList to add and recycle rows, and positions
 * the children. While a fling is still running, each layout posts a LayoutRequestRunnable.
 */
package com.dradedor.saumo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list whose rows stand side by side and scroll sideways: the conversation strip of
 * BullesActivity and the participants of ChatActivity. Only the rows in view are children; rows
 * that leave the view are kept for the adapter to reuse.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    /**
     * Set by ListDataObserver; the next layout pass rebuilds the rows and keeps the scroll.
     */
    boolean dataChanged = false;
    /**
     * Position just before the first child: child i shows position leftViewIndex + 1 + i.
     */
    int leftViewIndex = -1;
    /**
     * Position just after the last child.
     */
    private int rightViewIndex = 0;
    /**
     * Scroll asked for by the gestures: pixels of the row strip left of the view's left edge.
     */
    int scrollOffset = 0;
    /**
     * Where the first child starts on the row strip.
     */
    private int displayOffset = 0;
    /**
     * Largest scroll, known once the last row has been measured.
     */
    private int maxX = Integer.MAX_VALUE;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    OnItemSelectedListener onItemSelectedListener;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final ListDataObserver dataObserver = new ListDataObserver(this);
    /**
     * Rows removed by fillList wait here, and obtainChild offers the oldest one to the adapter as
     * convertView.
     */
    private final LinkedList<View> recycledViews = new LinkedList<View>();

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new ListGestureListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops notifying this list, so its later changes no longer set
        // dataChanged.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataObserver);
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        // The list starts again at the first row and the recycle pool is emptied, so no row from
        // the old adapter is handed to the new one as convertView.
        resetState();
        requestLayout();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * This list keeps no selection.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Back to the first row, with no children.
     */
    synchronized void resetState() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        scrollOffset = 0;
        // The end of the strip is unknown again until the last row is measured anew.
        maxX = Integer.MAX_VALUE;
        recycledViews.clear();
        removeAllViewsInLayout();
    }

    /**
     * A finger down stops a fling.
     */
    boolean handleDown(MotionEvent e) {
        // forceFinished stops the Scroller, so computeScrollOffset returns false on the next
        // layout and scrollOffset keeps the value it had when the finger landed.
        scroller.forceFinished(true);
        return true;
    }

    boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Uses the same lock as onLayout and resetState, so a fling is never started while either
        // of them holds it.
        synchronized (this) {
            // A fling to the left (negative velocity) moves the scroll forward.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    /**
     * The gestures are read whatever the rows do with the touches (a conversation row takes them
     * all), so taps and scrolls reach ListGestureListener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so the rows still receive every event. The detector then sees the same
        // event, and the event counts as handled if either of them used it.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    /**
     * Gets the row of a position from the adapter, reusing a row that left the view, and measures
     * it: its own width, the list's height.
     */
    private View obtainChild(int position, int index) {
        // poll() returns null when the pool is empty, which lets the adapter create a new row.
        View child = adapter.getView(position, recycledViews.poll(), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null)
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Index -1 appends at the right end and index 0 inserts at the left. Passing true keeps
        // this call from requesting another layout while onLayout is running.
        addViewInLayout(child, index, params, true);
        // The width is unbounded so a row can be as wide as its content. The height follows the
        // params against the list's exact height, so MATCH_PARENT gives exactly getHeight().
        child.measure(ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
        return child;
    }

    /**
     * Adds rows where the view shows a gap and drops the rows wholly out of view.
     */
    private void fillList() {
        // right becomes the strip position just past the last child, rebuilt from the measured
        // widths.
        int right = displayOffset;
        for (int i = 0; i < getChildCount(); i++)
            right += getChildAt(i).getMeasuredWidth();
        // Example: with a view 300 wide, scrollOffset 0 and rows 120 wide, three rows are added.
        // right reaches 120, 240 and then 360, and the loop stops because 360 is not below 300.
        while (right < scrollOffset + getWidth() && rightViewIndex < adapter.getCount()) {
            right += obtainChild(rightViewIndex, -1).getMeasuredWidth();
            // The strip's length is known only once the last row has been added. With rows
            // totalling 360 and a view 300 wide, maxX becomes 60, and a strip shorter than the
            // view gives 0.
            if (rightViewIndex == adapter.getCount() - 1)
                maxX = Math.max(0, right - getWidth());
            rightViewIndex++;
        }
        // After scrolling back, rows are inserted at the left until the first child starts at or
        // before scrollOffset.
        while (displayOffset > scrollOffset && leftViewIndex >= 0) {
            displayOffset -= obtainChild(leftViewIndex, 0).getMeasuredWidth();
            leftViewIndex--;
        }
        // A first row whose right edge is at or left of scrollOffset is fully hidden and goes to
        // the pool. For example, with displayOffset 0, a row 120 wide and scrollOffset 130, that
        // row is dropped and displayOffset becomes 120.
        while (getChildCount() > 0 && displayOffset + getChildAt(0).getMeasuredWidth() <= scrollOffset) {
            View child = getChildAt(0);
            displayOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
        }
        // In the same way, a last row that starts at or beyond the view's right edge is dropped,
        // and rightViewIndex steps back so that the row is fetched again later.
        while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= scrollOffset + getWidth()) {
            View child = getChildAt(getChildCount() - 1);
            right -= child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null)
            return;
        // After a data change every row is rebuilt from position 0 while the scroll amount is
        // kept. fillList then fetches rows from the left up to that offset and recycles the ones
        // already passed.
        if (dataChanged) {
            int oldScroll = scrollOffset;
            resetState();
            scrollOffset = oldScroll;
            dataChanged = false;
        }
        // computeScrollOffset moves a running fling on to the current time. It returns false once
        // the fling is finished, which leaves scrollOffset as the gestures set it.
        if (scroller.computeScrollOffset())
            scrollOffset = scroller.getCurrX();
        if (scrollOffset < 0) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        fillList();
        // The end of the rows may only now be known: past it, the scroll stops at the end.
        if (scrollOffset > maxX) {
            scrollOffset = maxX;
            scroller.forceFinished(true);
            // A second pass is needed because moving scrollOffset back can open a gap at the left
            // where the first pass had already recycled rows.
            fillList();
        }
        // Children are placed relative to the view: a first child that starts 120 px into the
        // strip, with scrollOffset 130, is laid out at x = -10.
        int childLeft = displayOffset - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        if (!scroller.isFinished())
            post(new LayoutRequestRunnable(this));
    }

}
