// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase, the base pull-to-refresh view
// of the Android-PullToRefresh library, which no registry here serves. A small working replacement
// with the members the app calls: a vertical LinearLayout holding a header line and the refreshable
// view. Dragging down while the view is at its top pulls the header out; let go once it is fully
// out and the refresh starts (the OnRefreshListener is called) and isRefreshing() says true until
// onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final String PULL_TEXT = "Tirez pour actualiser";
    private static final String RELEASE_TEXT = "Relâchez pour actualiser";
    private static final String REFRESHING_TEXT = "Chargement…";
    /** The drag moves the header by half its length. */
    private static final float FRICTION = 2f;

    private final TextView header;
    private final T refreshableView;
    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
    private final int touchSlop;
    private final int headerHeight;

    private OnRefreshListener<T> listener;
    private boolean showIndicator = true;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private CharSequence lastUpdatedLabel;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // attrs is only passed on to createRefreshableView; no ptr* attribute is read. The library
        // takes its mode, header look and indicator setting from these attributes.
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(64 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that is pulled (called once, from the constructor). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so that a downward drag pulls. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Shows or hides the arrow beside the header's text. */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        updateHeader();
    }

    /**
     * This returns an inner class with only setLastUpdatedLabel. The library returns an
     * ILoadingLayout with more setters, such as the pull and release labels.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    /** Whether a refresh is under way. */
    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the header goes away. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        // The header disappears at once. The library's onRefreshComplete scrolls it back with an
        // animation.
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfDown(event.getY() - downY);
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startPullIfDown(dy);
                if (pulling) {
                    showPull(Math.max(0, Math.round(dy / FRICTION)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (dy / FRICTION >= headerHeight) {
                        startRefresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    header.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startPullIfDown(float dy) {
        if (!pulling && !refreshing && dy > touchSlop && isReadyForPull()) {
            pulling = true;
        }
    }

    private void showPull(int distance) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = Math.min(distance, 2 * headerHeight);
        header.setLayoutParams(params);
        header.setVisibility(VISIBLE);
        updateHeader();
    }

    private void startRefresh() {
        refreshing = true;
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = headerHeight;
        header.setLayoutParams(params);
        header.setVisibility(VISIBLE);
        updateHeader();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void updateHeader() {
        String state;
        String arrow;
        if (refreshing) {
            state = REFRESHING_TEXT;
            arrow = "";
        } else if (header.getLayoutParams().height >= headerHeight) {
            state = RELEASE_TEXT;
            arrow = "↑ ";
        } else {
            state = PULL_TEXT;
            arrow = "↓ ";
        }
        StringBuilder text = new StringBuilder();
        if (showIndicator) {
            text.append(arrow);
        }
        text.append(state);
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            text.append('\n').append(lastUpdatedLabel);
        }
        header.setText(text);
    }

    /** The header's texts. */
    public final class LoadingLayoutProxy {
        /** The line under the header's text, e.g. when the list was last brought up to date. */
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            updateHeader();
        }
    }

    /** Told when the user pulls the view down far enough and lets go: a refresh starts. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
