/*
 * Supplies guide pages to a ViewPager, one image for each entry of the resource ID array. Each
 * page view is inflated once and cached by position. instantiateItem reuses the cached view and
 * only resets its image, while destroyItem detaches it from the pager without dropping it from the
 * cache.
 */
package com.mm.android.phone.more.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.android.direct.EasyViewerPro.R;

import java.util.HashMap;

public class ViewPagerNewAdapter extends PagerAdapter {

    private int[] guideImages;
    private HashMap<Integer, View> itemViews;
    private LayoutInflater inflater;

    public ViewPagerNewAdapter(int[] data, Activity activity) {
        guideImages = data;
        itemViews = new HashMap<>();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
	    ViewPager viewPager = (ViewPager) container;
	    // The view stays in itemViews after it is removed, so the next instantiateItem for this
	    // position adds the same instance again.
	    View view = itemViews.get(position);
	    viewPager.removeView(view);
    }

    @Override
    public int getCount() {
	    return guideImages == null ? 0 : guideImages.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
	    View convertView = itemViews.get(position);

	    if (convertView == null) {
		    convertView = inflater.inflate(R.layout.guide_new_item, null);
		    itemViews.put(position, convertView);
	    }

	    final ImageView bitmapView = (ImageView) convertView.findViewById(R.id.guide);
	    bitmapView.setImageResource(guideImages[position]);
	    ViewPager viewPager = (ViewPager) container;
	    viewPager.addView(convertView, 0);
	    return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

}
