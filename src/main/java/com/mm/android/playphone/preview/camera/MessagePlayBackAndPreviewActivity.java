package com.mm.android.playphone.preview.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

import resources.IdRes2;
import resources.LayoutRes;

/**
 * The video of an alarm message (its clip, then live view on "back to live"): hosts
 * MessagePlayBackAndPreviewFragment with the intent's extras as its arguments ("msg", "alarmTime",
 * "childId", "devSN", ...), as the message list opens it.
 */
public class MessagePlayBackAndPreviewActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_file_activity);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        showMessage(getIntent());
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showMessage(intent);
    }

    private void showMessage(Intent intent) {
        Bundle params = intent.getExtras();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes2.content, MessagePlayBackAndPreviewFragment.newInstance(params));
        transaction.commitAllowingStateLoss();
    }
}
