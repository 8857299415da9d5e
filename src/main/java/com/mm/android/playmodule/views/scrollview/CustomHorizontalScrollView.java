package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll state: TOUCH_SCROLL while a finger drags it,
 * FLING while it keeps moving after the finger lifts, IDLE once it stands still. The standstill is
 * checked on the handler given with setHandler, every CHECK_DELAY ms after the finger lifts.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    private static final int CHECK_DELAY = 50;

    private Handler handler;
    private OnScrollStateChangedListener listener;
    private ScrollType scrollType = ScrollType.IDLE;
    private int lastScrollX = Integer.MIN_VALUE;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                setScrollType(ScrollType.IDLE);
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
                return;
            }
            setScrollType(ScrollType.FLING);
            lastScrollX = getScrollX();
            if (handler != null) {
                handler.postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (handler != null) {
                    handler.removeCallbacks(idleCheck);
                }
                setScrollType(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastScrollX = Integer.MIN_VALUE;
                if (handler != null) {
                    handler.post(idleCheck);
                } else {
                    setScrollType(ScrollType.IDLE);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setScrollType(ScrollType type) {
        // TOUCH_SCROLL is reported on every move, so the listener follows the drag.
        if (type == scrollType && type != ScrollType.TOUCH_SCROLL) {
            return;
        }
        scrollType = type;
        if (listener != null) {
            listener.onScrollStateChanged(type);
        }
    }
}
