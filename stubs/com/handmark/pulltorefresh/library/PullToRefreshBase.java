// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh, not
// served here): wraps a scrollable view (made by the subclass) and lets the user pull it down at
// its start, or up at its end, to ask for a refresh. An indicator with a text shows above or below
// the view while it is pulled, and stays until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps the view in a FrameLayout and places both indicators just outside its own bounds, bringing
 * one into view by scrolling the whole layout; the library's PullToRefreshBase is instead a
 * LinearLayout that holds header and footer loading layouts.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int INDICATOR_HEIGHT_DP = 56;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when the view is pulled far enough in either direction. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told apart: pulled down at the start, or up at the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final Indicator startIndicator;
    private final Indicator endIndicator;
    private final int touchSlop;
    /**
     * Every instance starts as PULL_FROM_START because this stub ignores the layout's ptrMode
     * attribute, which the library reads to set the starting mode.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean dragging;
    private boolean fromStart;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startIndicator = new Indicator(context, "Pull to refresh");
        endIndicator = new Indicator(context, "Pull to load more");
        int height = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        addView(startIndicator.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(endIndicator.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /** Makes the scrollable view that this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start of the view, as a pull down would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from the start of the view; with doScroll the indicator is shown. */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        startRefresh(true, doScroll);
    }

    /** Ends the refresh: the indicator goes away. */
    public final void onRefreshComplete() {
        // This resets even when no refresh is running and jumps straight back with scrollTo; the
        // library does nothing unless it is refreshing, and it scrolls back smoothly.
        refreshing = false;
        startIndicator.showPull();
        endIndicator.showPull();
        scrollTo(0, 0);
    }

    /** The indicator at the start (includeStart) or at the end (includeEnd), or both. */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // Only the pull label is forwarded here, since the library's proxy also sets the release
        // and refreshing labels, which stay fixed in this stub.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    startIndicator.setPullLabel(pullLabel);
                }
                if (includeEnd) {
                    endIndicator.setPullLabel(pullLabel);
                }
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        View start = startIndicator.view;
        start.layout(0, -start.getMeasuredHeight(), width, 0);
        View end = endIndicator.view;
        end.layout(0, height, width, height + end.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev.getY());
                }
                if (dragging) {
                    float offset = (ev.getY() - downY) * DRAG_RATE;
                    offset = fromStart ? Math.max(0f, offset) : Math.min(0f, offset);
                    scrollTo(0, -(int) offset);
                    Indicator indicator = fromStart ? startIndicator : endIndicator;
                    if (Math.abs(offset) >= indicator.view.getHeight()) {
                        indicator.showRelease();
                    } else {
                        indicator.showPull();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                Indicator indicator = fromStart ? startIndicator : endIndicator;
                if (Math.abs(getScrollY()) >= indicator.view.getHeight()) {
                    startRefresh(fromStart, true);
                } else {
                    indicator.showPull();
                    scrollTo(0, 0);
                }
                return true;
            default:
                return dragging;
        }
    }

    private void startDragIfPulled(float y) {
        float dy = y - downY;
        if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
            dragging = true;
            fromStart = true;
            downY += touchSlop;
        } else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
            dragging = true;
            fromStart = false;
            downY -= touchSlop;
        }
    }

    private void startRefresh(boolean atStart, boolean show) {
        refreshing = true;
        Indicator indicator = atStart ? startIndicator : endIndicator;
        indicator.showRefreshing();
        if (show) {
            int height = indicator.view.getHeight();
            // The layout jumps to the indicator at once, where the library scrolls there smoothly.
            scrollTo(0, atStart ? -height : height);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (atStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** The text strip shown beside the wrapped view while it is pulled or refreshing. */
    private static final class Indicator {
        final TextView view;
        CharSequence pullLabel;

        Indicator(Context context, CharSequence pullLabel) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            this.pullLabel = pullLabel;
            view.setText(pullLabel);
        }

        void setPullLabel(CharSequence label) {
            pullLabel = label;
            view.setText(label);
        }

        void showPull() {
            view.setText(pullLabel);
        }

        void showRelease() {
            view.setText("Release to refresh");
        }

        void showRefreshing() {
            view.setText("Loading...");
        }
    }
}
