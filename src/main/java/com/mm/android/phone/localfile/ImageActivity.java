/*
 * Shows full-screen photos from a list of file paths in a paged viewer with a stack transition,
 * starting at an index passed in the launching intent. onCreate must set the content view, then
 * read the intent, then build the pager. The adapter takes the path list and setCurrentItem uses
 * the index that readIntent prepared. The title back button and the hardware back key both just
 * finish the activity.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private JazzyViewPager viewPager;
    /**
     * The page shown at start. onPageSelected keeps it in step with the pager.
     */
    private int currentIndex;
    private PhotoViewPagerAdapter adapter;
    private ArrayList<String> paths = new ArrayList<String>();

    private void closeActivity() {
        finish();
    }

    private void readIntent() {
        // A missing "index" defaults to 0, and a missing "paths" list becomes an empty list, so
        // later code never sees a null list.
        currentIndex = this.getIntent().getIntExtra("index", 0);
        paths = this.getIntent().getStringArrayListExtra("paths");
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        // An index past the end is pulled back to the last item. For example, index 5 with 3 paths
        // becomes 2, and with an empty list it becomes -1.
        if (currentIndex >= paths.size()) {
            currentIndex = paths.size() - 1;
        }
    }

    private void setupViewPager() {
        // The title is set up first. It needs only the content view, which onCreate has already
        // set.
        initTitle();
        viewPager = (JazzyViewPager) this.findViewById(R.id.viewpager);
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        // The adapter receives the pager itself so it can register each page view with
        // JazzyViewPager by position.
        adapter = new PhotoViewPagerAdapter(this, paths, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
    }

    private void initTitle() {
        View titleView = findViewById(R.id.title_layout);
        ImageView titleLeftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        TextView titleCenterText = (TextView) titleView.findViewById(R.id.title_center);
        titleCenterText.setText(com.mm.android.mobilecommon.R.string.localfile_image_tab);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loaclfile_image_layout);
        readIntent();
        setupViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
