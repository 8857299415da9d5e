package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.R;

/**
 * Root of the live-preview page. Its drag handle (id drag_view) pulls the message panel (id
 * message_layout) up over the play window (id play_window_container) and back down. Expanded, the
 * panel's top meets the play window's top; collapsed, it rests where the layout put it.
 */
public class CustomViewDragLayout extends FrameLayout {

    private static final int SNAP_DURATION = 200;

    private final int touchSlop;
    private View handle;
    private View panel;
    private View topBound;
    /** How far the panel can move up: from its laid-out top to the play window's top. */
    private int topSize;
    private boolean expanded;
    private boolean onHandle;
    private boolean dragging;
    private float downY;
    private float startTranslation;

    public CustomViewDragLayout(Context context) {
        this(context, null);
    }

    public CustomViewDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomViewDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(R.id.drag_view);
        panel = findViewById(R.id.message_layout);
        topBound = findViewById(R.id.play_window_container);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resetTopSize();
    }

    /**
     * Measures again how far the panel can move up, after the panel or the play window changed
     * size. An expanded panel stays against the play window's top.
     */
    public void resetTopSize() {
        if (panel == null || topBound == null) {
            topSize = 0;
            return;
        }
        int[] panelPos = new int[2];
        int[] boundPos = new int[2];
        panel.getLocationInWindow(panelPos);
        topBound.getLocationInWindow(boundPos);
        // The location includes the current translation; take it out to get the laid-out top.
        int panelTop = panelPos[1] - (int) panel.getTranslationY();
        topSize = Math.max(0, panelTop - boundPos[1]);
        setOffset(expanded ? -topSize : 0);
    }

    /** Whether the message panel is pulled up over the play window. */
    public boolean isExpand() {
        return expanded;
    }

    /** Pulls the message panel up over the play window (true) or lets it back down (false). */
    public void setShareStatus(boolean expand) {
        expanded = expand && topSize > 0;
        animateTo(expanded ? -topSize : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onHandle = isOnHandle(ev);
                dragging = false;
                downY = ev.getY();
                startTranslation = panel == null ? 0 : panel.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (onHandle && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!onHandle) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(startTranslation + ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Past half way up it snaps open, else back down.
                    float offset = panel == null ? 0 : panel.getTranslationY();
                    setShareStatus(-offset > topSize / 2f);
                }
                dragging = false;
                onHandle = false;
                return true;
            default:
                return true;
        }
    }

    private boolean isOnHandle(MotionEvent ev) {
        if (handle == null || handle.getVisibility() != View.VISIBLE || topSize <= 0) {
            return false;
        }
        int[] self = new int[2];
        int[] pos = new int[2];
        getLocationInWindow(self);
        handle.getLocationInWindow(pos);
        float x = ev.getX() + self[0];
        float y = ev.getY() + self[1];
        return x >= pos[0] && x <= pos[0] + handle.getWidth() && y >= pos[1] && y <= pos[1] + handle.getHeight();
    }

    private void setOffset(float offset) {
        float clamped = Math.max(-topSize, Math.min(0, offset));
        if (panel != null) {
            panel.setTranslationY(clamped);
        }
        if (handle != null) {
            handle.setTranslationY(clamped);
        }
    }

    private void animateTo(float offset) {
        if (panel != null) {
            panel.animate().translationY(offset).setDuration(SNAP_DURATION).start();
        }
        if (handle != null) {
            handle.animate().translationY(offset).setDuration(SNAP_DURATION).start();
        }
    }
}
