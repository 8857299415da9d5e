/*
 * Hosts the area detection screen in full-screen landscape. It reads the motion config, channel,
 * region info and the new area detect flag from the launching intent, then shows the
 * DetectAreaFragment built from them. Back presses go to that fragment.
 */
package com.mm.android.playmodule.p_areadetect;

import com.mm.android.playmodule.base.BasePlayFragment;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

import resources.IdRes2;
import resources.LayoutRes;

public class DetectAreaActivity extends BaseMvpFragmentActivity {
    BasePlayFragment currentFragment;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.common_fragment_activity);
    }

    @Override
    protected void initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CFG_MOTION_INFO cfg_motion_info = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
        // The channel defaults to -1 and the flag to false when the intent lacks them.
        replaceFragment(currentFragment = DetectAreaFragment.newInstance(cfg_motion_info, getIntent().getIntExtra("channel_id", -1), regionInfo, getIntent().getBooleanExtra("is_from_new_area_detect", false)));
    }

    /**
     * super is never called, so the fragment alone decides whether back leaves the screen, for
     * example by finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (null != currentFragment) {
            currentFragment.onBackPressed();
        }
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(IdRes2.content, fragment);
        // Commits even if the activity state was already saved, at the cost of possibly losing
        // this replacement on restore.
        ft.commitAllowingStateLoss();
    }
}
