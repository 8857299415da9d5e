/*
 * Hosts an incoming door call, where the intent's "msg" string decides between showing a new door
 * fragment and letting the presenter load a cloud device. initData splits the message on "::",
 * reads its fourth field as a device id, and for a logged-in user of login type 101 with an id of
 * at least 1000000 looks the device up by id minus 1000000. onNewIntent stores the new intent and
 * reruns initData, so a new call reaches an activity that is already running.
 */
package com.mm.android.playmodule.preview.door;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playphone.preview.door.DoorCallingFragment;

import resources.IdRes2;
import resources.LayoutRes;

import sdk.AppContext;

import app.contract3.DeviceCloudPresenter;
import app.contract3.CloudView;

import app.ixlarix.DeviceRingPresenter;

public class DoorCallingActivity<T extends DeviceCloudPresenter> extends BaseMvpFragmentActivity<T>
        implements CloudView {

    Fragment currentFragment;

    /**
     * Removes the tracked fragment if any, then puts a door fragment built from the bundle into
     * the content container; commitAllowingStateLoss lets this run after state has been saved.
     */
    private void replaceFragment(Bundle bundle){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        Fragment fragment = AppContext.getPlayProvider().createDoorFragment(bundle);
        transaction.replace(IdRes2.content, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showCloudEmpty() {
        LogUtil.d("V1.97", "vtoCallingAlready!!");
    }

    public DoorCallingFragment getDoorCallingFragment(){
        // Returns null when the content container holds anything other than a DoorCallingFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes2.content);
        if(fragment instanceof DoorCallingFragment){
            return (DoorCallingFragment) fragment;
        }
        return null;
    }

    @Override
    protected void initData() {
        String msg = getIntent().getStringExtra("msg");
        // Without a message there is nothing to show, so the activity closes.
        if (msg == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg",msg);
        if (StringUtils.notNullNorEmpty(msg)) {
            try {
                String[] msgs = msg.split("::");
                // Messages with three fields or fewer change nothing. E.g. "a::b::c::1000005"
                // gives id 1000005, so device 5 is looked up.
                if (msgs.length > 3) {
                    int deviceId = Integer.parseInt(msgs[3]);
                    if (AppContext.getUserProvider().isLoggedIn() && AppContext.getUserProvider().getLoginType() == 101 && deviceId >= 1000000) {
                        DeviceEntity entity = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                        // Cloud loading is chosen only when the device type is 12, 19 or 17 and
                        // the foreground DoorCallingActivity's door fragment is showing a call;
                        // otherwise the fragment is replaced.
                        if (entity != null
                                && (entity.getDeviceType() == 12 || entity.getDeviceType() == 19 || entity.getDeviceType() == 17)
                                && AppManager.getAppManager().currentActivity() instanceof DoorCallingActivity
                                && ((DoorCallingActivity) AppManager.getAppManager().currentActivity()).getDoorCallingFragment() != null
                                && ((DoorCallingActivity) AppManager.getAppManager().currentActivity()).getDoorCallingFragment().isCallingVisible())
                        {
                            mPresenter.loadCloudDevice(entity);
                        } else {
                            replaceFragment(bundle);
                        }
                    } else {
                        replaceFragment(bundle);
                    }
                }
            } catch (NumberFormatException e) {
                // A non-numeric id field is only logged, leaving the screen as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_door_activity);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceRingPresenter<>(this, this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intent is replaced first so initData reads the new message, not the one that started the
        // activity.
        setIntent(intent);
        initData();
    }

}
