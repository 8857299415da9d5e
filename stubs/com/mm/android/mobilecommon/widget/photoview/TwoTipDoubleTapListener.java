/*
 * Stand-in for the common module's double-tap handler of PhotoView (see PhotoView): a double tap
 * zooms in to the largest scale at the tapped point, the next one back to the fitted picture.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TwoTipDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final PhotoViewAttacher attacher;

    public TwoTipDoubleTapListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (attacher == null) {
            return false;
        }
        if (attacher.getScale() < attacher.getMaximumScale()) {
            attacher.setScale(attacher.getMaximumScale(), e.getX(), e.getY());
        } else {
            attacher.setScale(attacher.getMinimumScale(), e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
