/*
 * Hosts the motion-area editor in a fullscreen landscape activity. It reads the motion config,
 * region info, channel id, device and new-area-detect flag from the launching intent, builds
 * AIMotionAreaSettingFragment from them and places it in the content container. Back presses go to
 * that fragment before the activity handles them.
 */
package com.mm.android.playmodule.p_areadetect;

import com.mm.android.playmodule.base.BasePlayFragment;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import resources.IdRes2;
import resources.LayoutRes;

public class PersonMotionAreaActivity extends BaseMvpFragmentActivity {
    private BasePlayFragment currentFragment;

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fmc = fm.beginTransaction();
        // replace removes any fragment already in the container. commitAllowingStateLoss lets the
        // commit go through even after the activity state is saved, at the cost of the transaction
        // possibly not being restored.
        fmc.replace(IdRes2.content, fragment);
        fmc.commitAllowingStateLoss();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.common_fragment_activity);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CFG_MOTION_INFO motionDetect = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
        // -1 when the intent carries no channel_id; the new-area-detect flag below defaults to
        // false the same way.
        int channelId = getIntent().getIntExtra("channel_id", -1);
        Device mDevice = (Device) getIntent().getSerializableExtra(AppConstant.DEVICE);

        boolean mIsFromNewAreaDetect = getIntent().getBooleanExtra("is_from_new_area_detect", false);
        currentFragment = AIMotionAreaSettingFragment.newInstance(
                mDevice, motionDetect, channelId, regionInfo, mIsFromNewAreaDetect);

        showFragment(currentFragment);
    }

    @Override
    public void onBackPressed() {
        // currentFragment stays null if initData() never ran. The fragment handles back first;
        // the page closes only when it does not consume it.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

}
