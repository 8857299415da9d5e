/*
 * Builds a three-column grid of twelve image keys from PAD, with empty cells where PAD is null.
 * Pressing a key starts that move through the presenter and records it in mRunning. Releasing or
 * cancelling the touch, refresh and dismiss all end in stopRunning, which sends the stop for the
 * recorded move and clears it, so repeated calls send at most one stop. While no presenter is set,
 * touches are not consumed and nothing is sent.
 */
package previewpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.views.popwindow.PopWindow;

import app.ixlarix.PlayPresenter2;

/**
 * The PTZ pad of the live preview (portrait): eight direction keys around the centre and zoom
 * in/out below. A key moves the camera while it is held and stops it when released.
 */
public class PtzPopWindow extends PopWindow {
    /**
     * Read row by row, three per row: index i sits at row i / 3, column i % 3, so index 5 is row
     * 1, column 2, the right key. Null slots still get an empty view, which keeps every other key
     * in its cell; ANGLE is indexed the same way, and its entries for null and zoom slots are
     * never used.
     */
    private static final PTZDispatcher.PtzOperationType[] PAD = {
            PTZDispatcher.PtzOperationType.leftUp, PTZDispatcher.PtzOperationType.up, PTZDispatcher.PtzOperationType.rightUp,
            PTZDispatcher.PtzOperationType.left, null, PTZDispatcher.PtzOperationType.right,
            PTZDispatcher.PtzOperationType.leftDown, PTZDispatcher.PtzOperationType.down, PTZDispatcher.PtzOperationType.rightDown,
            PTZDispatcher.PtzOperationType.zoomin, null, PTZDispatcher.PtzOperationType.zoomout};
    /** Arrow rotation of each pad key (the arrow drawable points right). */
    private static final float[] ANGLE = {225, 270, 315, 180, 0, 0, 135, 90, 45, 0, 0, 0};

    private final GridLayout mGrid;
    private PlayPresenter2 mPresenter;
    /**
     * The move started by the last press, or null when none runs; stopRunning reads it to stop
     * exactly that move.
     */
    private PTZDispatcher.PtzOperationType mRunning;

    @SuppressLint("ClickableViewAccessibility")
    public PtzPopWindow(Context context, boolean portrait) {
        super(context, new GridLayout(context), portrait);
        mGrid = (GridLayout) getContentView();
        mGrid.setColumnCount(3);
        mGrid.setBackgroundColor(0xFFFFFFFF);
        // Each key is 56 dp square; at density 3.0 that is 168 px.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < PAD.length; i++) {
            ImageView key = new ImageView(context);
            final PTZDispatcher.PtzOperationType type = PAD[i];
            if (type == PTZDispatcher.PtzOperationType.zoomin) {
                key.setImageResource(R.drawable.ptz_enlarge_big);
            } else if (type == PTZDispatcher.PtzOperationType.zoomout) {
                key.setImageResource(R.drawable.ptz_enlarge_narrow);
            } else if (type != null) {
                key.setImageResource(R.drawable.common_body_next_n);
                // setRotation turns clockwise, so the right-pointing arrow turned 270 degrees
                // points up and turned 90 points down.
                key.setRotation(ANGLE[i]);
            }
            if (type != null) {
                key.setOnTouchListener((v, event) -> onKeyTouch(v, type, event));
            }
            mGrid.addView(key, new ViewGroup.LayoutParams(size, size));
        }
    }

    /**
     * Returning false here leaves the touch unconsumed, so no pressed state shows while there is
     * no presenter.
     */
    private boolean onKeyTouch(View key, PTZDispatcher.PtzOperationType type, MotionEvent event) {
        if (mPresenter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                key.setPressed(true);
                mRunning = type;
                // The start call; stopRunning later sends the same type with both flags false.
                mPresenter.operatePtz(type, true, true);
                // Consuming ACTION_DOWN is what makes this key receive the later UP or CANCEL that
                // stops the move.
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a touch taken over by a parent view still stops the
            // camera.
            case MotionEvent.ACTION_CANCEL:
                key.setPressed(false);
                stopRunning();
                return true;
            default:
                // Moves are consumed with no action: sliding off the key keeps the camera moving
                // until the finger is lifted.
                return true;
        }
    }

    private void stopRunning() {
        if (mRunning != null && mPresenter != null) {
            mPresenter.operatePtz(mRunning, false, false);
        }
        // Cleared even when no presenter was there to send the stop.
        mRunning = null;
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.mPresenter = presenter;
    }

    /** Clears a key left pressed (and stops its move) when the pad is shown again. */
    public void refresh() {
        stopRunning();
        // Clears the pressed look on every child, the empty cells included.
        for (int i = 0; i < mGrid.getChildCount(); i++) {
            mGrid.getChildAt(i).setPressed(false);
        }
    }

    @Override
    public void dismiss() {
        // Stops first so a key held while the pad closes cannot leave the camera moving.
        stopRunning();
        super.dismiss();
    }
}
