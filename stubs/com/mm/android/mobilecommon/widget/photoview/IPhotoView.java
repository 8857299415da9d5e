/*
 * Stand-in for the zoomable image view (the open-source PhotoView widget that the common module
 * carries a copy of): what PhotoView and its PhotoViewAttacher offer.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.view.GestureDetector;

public interface IPhotoView {

    float getMinimumScale();

    float getMaximumScale();

    float getScale();

    void setScale(float scale, float focalX, float focalY);

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener);
}
