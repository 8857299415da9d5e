/*
 * Wraps one list row's view together with two horizontal button strips: one is laid out just past
 * its left edge and one just past its right edge. Dragging scrolls the whole layout sideways to
 * reveal them. The intercept and touch handlers decide when a horizontal drag starts and follow
 * the finger with scrollTo, clamped to the strip widths. On release, an OverScroller driven by
 * computeScroll snaps the row open or shut. A positive scroll shows the right strip and a negative
 * one the left. Button taps and menu openings go to the Callback, which the owning list uses to
 * keep a single row open.
 */
package com.mm.android.mobilecommon.widget.recyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

/**
 * An item of a {@link SwipeRecyclerView}: the adapter's item view, with the left menu hidden on its
 * left and the right menu on its right, revealed by dragging the item sideways.
 */
class SwipeMenuLayout extends ViewGroup {

    /**
     * onMenuOpened fires when a smooth scroll to a non-zero offset starts. onMenuItemClick gives
     * the strip's direction and the button's index within that strip.
     */
    interface Callback {
        void onMenuOpened(SwipeMenuLayout layout);

        void onMenuItemClick(SwipeMenuLayout layout, int direction, int index);
    }

    private final View content;
    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    private final OverScroller scroller;
    private final int touchSlop;
    private final Callback callback;
    /**
     * Where the gesture began, for the slop and direction tests. lastX is the previous x, used for
     * the scroll delta of each move.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True once the current gesture has been taken as a horizontal drag; cleared on each down, up
     * or cancel.
     */
    private boolean dragging;

    SwipeMenuLayout(Context context, View content, Callback callback) {
        super(context);
        this.content = content;
        this.callback = callback;
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutParams lp = content.getLayoutParams();
        // The wrapper takes the row's own layout params so the list sizes it as it would the bare
        // row. Without them it fills the width and wraps its height.
        setLayoutParams(lp != null ? new LayoutParams(lp) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The row keeps its own height but spans the wrapper's full width, since the layout pass
        // places it from 0 to the measured width.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
        leftMenu = new LinearLayout(context);
        rightMenu = new LinearLayout(context);
        addView(leftMenu);
        addView(rightMenu);
    }

    View getContentView() {
        return content;
    }

    void bindMenus(SwipeMenu left, SwipeMenu right) {
        // A recycled layout may still be animating or scrolled open, so the scroller is stopped
        // and the scroll reset before the new menus go in.
        scroller.abortAnimation();
        scrollTo(0, 0);
        fill(leftMenu, left);
        fill(rightMenu, right);
    }

    private void fill(LinearLayout menuView, final SwipeMenu menu) {
        // Buttons from the previous binding are dropped. An empty menu leaves the strip empty,
        // which hasMenus reads as no menu on that side.
        menuView.removeAllViews();
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            if (item.getImage() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getImage());
                button.addView(icon);
            }
            if (item.getText() != null && !item.getText().isEmpty()) {
                TextView text = new TextView(getContext());
                text.setText(item.getText());
                text.setGravity(Gravity.CENTER);
                text.setTextColor(item.getTextColor());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
                button.addView(text);
            }
            // Each button captures its own index, 0 for the first item, so a tap reports the
            // position within this menu only.
            final int at = index++;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onMenuItemClick(SwipeMenuLayout.this, menu.getDirection(), at);
                }
            });
            // The button width comes from the item, so a strip's measured width is the sum of its
            // buttons; every button is as tall as the row.
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // Under an UNSPECIFIED width the wrapper takes the row's measured width; otherwise it
        // takes the full offered size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The strips are measured with no width limit so they report the total width of their
        // buttons, which sets how far the row can be dragged.
        int menuWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        leftMenu.measure(menuWidth, menuHeight);
        rightMenu.measure(menuWidth, menuHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = content.getMeasuredHeight();
        content.layout(0, 0, w, h);
        // The left strip sits at negative x and the right one starts at the row's right edge, so
        // at scroll 0 both are outside the visible area. For a 1000 px row and a 200 px right
        // strip, that strip spans 1000 to 1200 and is fully shown at scroll 200.
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, h);
        rightMenu.layout(w, 0, w + rightMenu.getMeasuredWidth(), h);
    }

    boolean isMenuOpen() {
        // Counts a row as open at any non-zero offset, including while it is animating shut.
        return getScrollX() != 0;
    }

    void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // Animates over 250 ms from the current offset to x. For a non-zero x the callback is told
        // when the animation starts, not when it ends.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
        if (x != 0) {
            callback.onMenuOpened(this);
        }
    }

    @Override
    public void computeScroll() {
        // Advances the animation by one frame per draw and asks for another frame until the
        // scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private boolean hasMenus() {
        return leftMenu.getChildCount() > 0 || rightMenu.getChildCount() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Event x is in this view's coordinates, while the row is drawn shifted by the
                // scroll, so the row covers -scrollX to width - scrollX. For a 1000 px row with
                // its right strip open at scroll 200, a down below x 800 is intercepted and only
                // closes the menu. A down at 800 or more reaches the buttons.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A tap on the content of an open item only closes the menu.
                return isMenuOpen() && ev.getX() < getWidth() - getScrollX() && ev.getX() > -getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A drag starts only when some menu exists and the finger has moved sideways by
                // more than the touch slop and by more than it moved up or down.
                if (hasMenus() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps the list from taking the gesture back as a vertical scroll while the
                    // row is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claims the whole gesture, so the moves and the up arrive here even when no child
                // takes the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The same start test as in interception, for gestures this view has received
                // since the down, where interception no longer runs.
                if (!dragging && hasMenus() && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises the scroll: going from lastX 500 to 480 adds
                    // 20 and starts showing the right strip. The clamp keeps the offset between
                    // minus the left strip's width and the right strip's width, so a side with no
                    // buttons cannot be opened.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    x = Math.max(-leftMenu.getMeasuredWidth(), Math.min(rightMenu.getMeasuredWidth(), x));
                    scrollTo(x, 0);
                }
                // Updated on every move, so each delta is measured from the previous event, not
                // from the down.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // A tap on a closed item clicks it (the list's item listener sits on this view).
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isMenuOpen()) {
                        performClick();
                    }
                    // Any gesture that was not a drag ends with the row shut, whether it was a tap
                    // on a closed row or on an open row's content.
                    smoothCloseMenu();
                } else {
                    int x = getScrollX();
                    // A released drag snaps open when more than half a strip is shown, else shut.
                    // With a 200 px right strip, a release at 120 opens to 200 and one at 80
                    // closes.
                    if (x > 0 && x > rightMenu.getMeasuredWidth() / 2) {
                        smoothScrollTo(rightMenu.getMeasuredWidth());
                    } else if (x < 0 && -x > leftMenu.getMeasuredWidth() / 2) {
                        smoothScrollTo(-leftMenu.getMeasuredWidth());
                    } else {
                        smoothCloseMenu();
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
