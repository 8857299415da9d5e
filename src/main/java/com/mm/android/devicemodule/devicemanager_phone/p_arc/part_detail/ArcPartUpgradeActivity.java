/*
 * Shows whether one accessory can take new firmware and drives its upgrade through
 * ArcPartUpgradePresenter, which answers through the DeviceUpgradeView methods here. initData
 * hands the bundle to the presenter first and then asks for the upgrade state. showUpgradeInfo
 * enables the button only when a newer firmware is offered and no upgrade is running. A started
 * upgrade, or one already running, is polled every three seconds on the main looper; each
 * showUpgradeProgress either stops on success or failure or schedules the next poll, and onDestroy
 * removes any pending poll.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartUpgradePresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

import app.contract.DeviceUpgradeView;
import app.res2.DrawableRes2;

/**
 * Firmware upgrade of one accessory (bundle: "device", "device_part", "ArcPartInfo"). Asks the hub
 * whether a newer firmware is offered; the upgrade button starts it (the presenter refuses it on a
 * low battery or without mains power), then the progress is polled until it ends. A finished
 * upgrade is posted as "device_arc_part_upgrade_success", with the part's serial and the version installed.
 */
public class ArcPartUpgradeActivity<T extends ArcPartUpgradePresenter> extends BaseMvpActivity<T> implements DeviceUpgradeView {

    /**
     * Delay between progress queries, in milliseconds.
     */
    private static final long POLL_MS = 3000;
    /**
     * Status strings compared with UpgradeStatusInfo.getStatus(); the case must match exactly.
     */
    private static final String UPGRADING = "Upgrading";
    private static final String SUCCEEDED = "Succeeded";
    private static final String FAILED = "Failed";

    /**
     * Bound to the main looper, so every poll is posted to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A poll that fires while the screen is closing asks for nothing, which ends the loop.
            if (!isFinishing()) {
                mPresenter.getUpgradeProgress();
            }
        }
    };
    private TextView stateView;
    private Button upgradeButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_upgrade);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initPresenter() {
        // The cast is unchecked because T is erased at run time.
        mPresenter = (T) new ArcPartUpgradePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        CommonTitle title = findViewById(R.id.title);
        title.initView(DrawableRes2.mobile_common_title_back, 0, 0);
        title.setTitleTextCenter(getString(R.string.device_settings_cloud_upgrade_title));
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Only id 0 closes the screen; other title clicks are ignored.
                if (id == 0) {
                    finish();
                }
            }
        });
        stateView = findViewById(R.id.tv_upgrade_state);
        upgradeButton = findViewById(R.id.btn_upgrade);
    }

    @Override
    protected void bindEvent() {
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hub fetches the accessory's firmware itself: no local file.
                mPresenter.startUpgrade("");
            }
        });
    }

    @Override
    protected void initData() {
        // Dispatched first so the presenter holds the part before its serial is shown and the
        // check is made.
        mPresenter.dispatchBundleData(getBundle());
        ((TextView) findViewById(R.id.tv_part_name)).setText(mPresenter.getPartSn());
        mPresenter.checkUpgrade();
    }

    @Override
    public void showUpgradeInfo(ArcPartUpgrade partUpgrade, UpgradeStatusInfo status) {
        // No offer, or an offer the part cannot take, leaves the button disabled.
        if (partUpgrade == null || !partUpgrade.isCanBeUpgrade()) {
            stateView.setText(R.string.device_function_upgrade_no_new);
            upgradeButton.setEnabled(false);
            return;
        }
        // An upgrade already running when the page opens joins the same polling path as a newly
        // started one.
        if (status != null && UPGRADING.equals(status.getStatus())) {
            showUpgradeProgress(status);
            return;
        }
        stateView.setText(R.string.device_function_upgrade_has_new);
        upgradeButton.setEnabled(true);
    }

    @Override
    public void onUpgradeResult(boolean success) {
        if (success) {
            upgradeButton.setEnabled(false);
            stateView.setText(R.string.device_settings_cloud_upgrade_upgrading);
            // Success here only means the upgrade was accepted; the first progress query follows
            // three seconds later.
            handler.postDelayed(poll, POLL_MS);
        } else {
            showToastInfo(R.string.device_settings_cloud_upgrade_faild);
        }
    }

    /** Null: the state could not be read this time; it is asked again. */
    @Override
    public void showUpgradeProgress(UpgradeStatusInfo status) {
        // A null status falls through to the polling branch with the text unchanged, so the query
        // is simply repeated.
        String state = status == null ? null : status.getStatus();
        // Success posts no further poll, which ends the loop.
        if (SUCCEEDED.equals(state)) {
            stateView.setText(R.string.device_settings_cloud_upgrade_success);
            android.os.Bundle upgraded = new android.os.Bundle();
            upgraded.putString("alarmPartSN", mPresenter.getPartSn());
            // status is non-null here, because SUCCEEDED.equals(null) is false.
            upgraded.putString("alarmPartVersion", status.getVersion());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_upgrade_success", upgraded));
            return;
        }
        // Failure also stops polling and re-enables the button so the upgrade can be tried again.
        if (FAILED.equals(state)) {
            stateView.setText(R.string.device_settings_cloud_upgrade_faild);
            upgradeButton.setEnabled(true);
            return;
        }
        upgradeButton.setEnabled(false);
        // Any other non-empty status, such as "Upgrading", shows the progress figure; an empty or
        // null status keeps the previous text.
        if (!TextUtils.isEmpty(state)) {
            stateView.setText(getString(R.string.arc_part_upgrade_progress, status.getProgress()));
        }
        handler.postDelayed(poll, POLL_MS);
    }

    @Override
    public void showTip(int tipRes) {
        showToastInfo(tipRes);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending poll stops it from calling the presenter after the screen is gone.
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}
