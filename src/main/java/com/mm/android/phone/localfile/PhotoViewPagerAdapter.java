/*
 * Feeds the JazzyViewPager one zoomable PhotoView per image path, loading each one through
 * ImageLoaderHelper with display options shared by all pages. Each created page is registered with
 * the pager by position and unregistered on destroy. Page matching allows for a page wrapped
 * inside an OutlineContainer.
 */
package com.mm.android.phone.localfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mm.android.base.devicemain.ImageLoaderHelper;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.mobilecommon.widget.photoview.PhotoView;
import com.mm.android.mobilecommon.widget.photoview.PhotoViewAttacher;
import com.mm.android.mobilecommon.widget.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {
    Context context;
    /**
     * Holds the same list instance the caller passed in, not a copy, so its reads reflect the
     * caller's changes.
     */
    ArrayList<String> images;
    JazzyViewPager myJazzy;
    DisplayImageOptions displayOptions;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> images,
            JazzyViewPager myJazzy) {
        this.context = context;
        this.images = images;
        this.myJazzy = myJazzy;
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops
        // alpha. resetViewBeforeLoading blanks the view before each load starts.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading();
        displayOptions = builder.build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position through the pager instead of being taken from object.
        // When nothing is registered for that position, nothing is removed.
        View view = myJazzy.findViewFromObject(position);
        if (view != null) {
            container.removeView(view);
            myJazzy.setObjectForPosition(null, position);
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (images == null) {
            return 0;
        }
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added to the container explicitly, because a
        // PagerAdapter must add its own page view.
        PhotoView photoView = (PhotoView) LayoutInflater.from(context).inflate(
                R.layout.localfile_ui_photoview, container, false);
        ImageLoaderHelper.displayImage(photoView, images.get(position), displayOptions);
        container.addView(photoView);
        // The cast requires PhotoView's implementation object to be a PhotoViewAttacher.
        photoView.setOnDoubleTapListener(new TwoTipDoubleTapListener((PhotoViewAttacher) photoView
                .getIPhotoViewImplementation()));
        // Registering the view lets the pager look it up by position, as destroyItem does later.
        myJazzy.setObjectForPosition(photoView, position);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // When the page view is an OutlineContainer, its first child is compared with the page
        // object. Otherwise the view must be the object itself.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

}
