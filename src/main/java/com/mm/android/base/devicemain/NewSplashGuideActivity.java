/*
 * Shows a three-page swipeable guide, one fragment per tip and image, with a rectangle indicator
 * tracking the pager. initData builds the arrays and fragments and wires the adapter and
 * indicator. The page listener from bindEvent swaps the indicator for the next button on the last
 * page and back on earlier pages. Pressing that button closes the screen.
 */
package com.mm.android.base.devicemain;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.android.base.views.RectIndicator;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.main.fragment.NewSplashGuideFragment;

import java.util.ArrayList;
import java.util.List;

public class NewSplashGuideActivity extends BaseMvpActivity {

    private ViewPager viewPager;
    private ImageView nextButton;
    private RectIndicator indicator;
    /**
     * Parallel arrays: tips[i] and guideImages[i] feed page i, so both need the same length.
     * tips.length drives the page count, offscreen limit, indicator count and last-page test.
     */
    private String[] tips;
    private int[] guideImages;

    public NewSplashGuideActivity() {
    }

    protected void initLayout() {
        this.setContentView(com.mm.android.direct.EasyViewerPro.R.layout.new_splash_guide);
    }

    protected void initView() {
        this.viewPager = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.vp);
        this.indicator = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ri_indicator);
        this.nextButton = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.iv_next);
    }

    protected void bindEvent() {
        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                // tips is read only when a page is selected, so initData must fill it before the
                // first swipe; with three tips the switch happens at position 2.
                public void onPageSelected(int position) {
                    // On the last page the indicator is replaced by the next button
                    if (position == NewSplashGuideActivity.this.tips.length - 1) {
                        // Both views change only when the indicator exists; nextButton is not
                        // null-checked here.
                        if (NewSplashGuideActivity.this.indicator != null) {
                            NewSplashGuideActivity.this.indicator.setVisibility(View.GONE);
                            NewSplashGuideActivity.this.nextButton.setVisibility(View.VISIBLE);
                        }
                    } else if (NewSplashGuideActivity.this.indicator != null) {
                        NewSplashGuideActivity.this.indicator.setVisibility(View.VISIBLE);
                        NewSplashGuideActivity.this.nextButton.setVisibility(View.GONE);
                    }

                }
            });
        }

        // Registered without a null check, so the layout must contain iv_next.
        this.nextButton.setOnClickListener((v) -> {
            this.onNextClicked(v);
        });
    }

    protected void initData() {
        this.tips = new String[]{this.getString(R.string.new_splash_guide_tips1), this.getString(R.string.new_splash_guide_tips2), this.getString(R.string.new_splash_guide_tips3)};
        this.guideImages = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
        List<Fragment> fragmentList = new ArrayList<>();

        for(int i = 0; i < this.tips.length; ++i) {
            // Each fragment also receives its page index.
            fragmentList.add(NewSplashGuideFragment.newInstance(this.guideImages[i], this.tips[i], i));
        }

        FragmentPagerAdapter fragmentPagerAdapter = new NewSplashGuideActivity.FragmentListAdapter(this.getSupportFragmentManager(), fragmentList);
        this.viewPager.setAdapter(fragmentPagerAdapter);
        // An offscreen limit equal to the page count keeps every guide fragment alive instead of
        // recreating fragments as the user swipes.
        this.viewPager.setOffscreenPageLimit(this.tips.length);
        this.indicator.setIndicatorCount(this.tips.length);
        // The indicator is set to page 0 before it is attached to the pager.
        this.indicator.setIndicatorIndex(0);
        this.indicator.setUpViewPager(this.viewPager);
    }

    protected void initPresenter() {
    }

    /**
     * Finishing answers SplashActivity's request 10, which continues with the country check.
     */
    private void onNextClicked(View view) {
        this.finish();
    }

    /**
     * Adapter over a list built up front: getItem returns those same fragment instances rather
     * than creating new ones, and the count is the list size.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }
}
