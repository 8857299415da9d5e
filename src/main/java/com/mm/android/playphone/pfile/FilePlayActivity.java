/*
 * Hosts file playback: it sets the layout, keeps the screen on, and shows a FilePlayFragment built
 * from the launching intent. A "fileName" extra, when present, takes priority over the
 * "play_param" bundle. onNewIntent repeats the same choice, so a new launch replaces the fragment
 * currently shown.
 */
package com.mm.android.playphone.pfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

import resources.IdRes2;
import resources.LayoutRes;

public class FilePlayActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_file_activity);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(IdRes2.content, fragment);
        // commitAllowingStateLoss lets the replacement commit even after the activity's state has
        // been saved, but then the change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");

        //create新fragment对象
        Fragment fadfragment = fileName != null  ? FilePlayFragment.newInstanceWithFileName(fileName) : FilePlayFragment.newInstance(bundle);
        replaceFragment(fadfragment);
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("FilePlayFragment", "onNewIntent is enter");
        // The activity's intent is replaced first so that the getIntent calls below read the new
        // extras rather than the original ones.
        setIntent(intent);
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");
        Fragment newfragment = fileName != null  ? FilePlayFragment.newInstanceWithFileName(fileName) : FilePlayFragment.newInstance(bundle);
        replaceFragment(newfragment);
    }
}
