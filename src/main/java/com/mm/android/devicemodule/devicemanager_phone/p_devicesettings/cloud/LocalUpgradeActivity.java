/*
 * Shows a device upgrade screen with current version, latest version, a description, and an
 * upgrade button that gives way to a progress panel. A CloudUpgradePresenter is created with this
 * activity as its AlarmTextView. It receives the launching intent and then drives the screen
 * through the show callbacks. Tapping upgrade asks for confirmation before calling the presenter's
 * saveName, and leaving the screen calls clearName. The state codes passed to showCode decide
 * whether the button or the progress panel is visible.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CloudUpgradePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.AlarmTextView;
import app.contract.NameEditPresenter;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class LocalUpgradeActivity<T extends NameEditPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, AlarmTextView {
    private TextView currentVersionView;
    private TextView latestVersionView;
    private TextView descriptionView;
    private TextView upgradeButton;
    private View progressPanel;
    private ProgressBar progressBar;
    private TextView progressTextView;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_local_device_update);
    }

    @Override
    protected void initView() {
        ImageView titleLeft = (ImageView) findViewById(IdRes.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes.title_btn_back);
        titleLeft.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.device_settings_cloud_upgrade_title);
        currentVersionView = (TextView) findViewById(IdRes.current_version);
        latestVersionView = (TextView) findViewById(IdRes.latest_version);
        descriptionView = (TextView) findViewById(IdRes.upgrage_description);
        upgradeButton = (TextView) findViewById(IdRes.upgrade);
        upgradeButton.setOnClickListener(this);
        progressPanel = findViewById(IdRes.progress_panel);
        progressBar = (ProgressBar) findViewById(IdRes.progressbar);
        progressTextView = (TextView) findViewById(IdRes.progress_text);
    }

    @Override
    protected void initData() {
        // Relies on mPresenter already being set by initPresenter.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initPresenter() {
        // The activity is passed as both constructor arguments. The cast to T erases to the
        // NameEditPresenter bound, so at runtime it is checked only against that interface.
        mPresenter = (T)new CloudUpgradePresenter<AlarmTextView>(this, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.upgrade) {
            // Nothing is sent to the presenter unless the user confirms; cancel only dismisses the
            // dialog.
            CommonAlertDialog.Builder builder =
                    new CommonAlertDialog.Builder(this).
                            setMessage(StringRes.device_settings_cloud_upgrade_hints)
                            .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    mPresenter.saveName();
                                }
                            });
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to clear when the screen goes away, whether or not an upgrade was
        // confirmed.
        mPresenter.clearName();
    }

    @Override
    public void showText(String text) {
        latestVersionView.setText(text);
    }

    /**
     * Maps state codes to the layout. 0 shows the upgrade button and hides progress. 1 swaps to
     * the progress panel with the download text and the bar reset to 0. 2 shows the panel but
     * keeps the current text and bar value. 3 hides the button, panel and description, and
     * refreshes the current version from mPresenter.getName(). Any other code leaves the views
     * untouched.
     */
    @Override
    public void showCode(int code) {
        if (code == 0) {
            upgradeButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        }else if (code == 1) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            progressTextView.setText(getResources().getString(StringRes.device_settings_cloud_upgrade_download));
            progressBar.setProgress(0);
        }else if (code == 2) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        }else if (code == 3) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            currentVersionView.setText(mPresenter.getName());
        }
    }

    /**
     * code goes straight to setVisibility, so it must be one of View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    @Override
    public void showTextWithCode(String text, int code) {
        upgradeButton.setText(text);
        upgradeButton.setVisibility(code);
    }

    @Override
    public void showTitle(String title) {
        descriptionView.setText(title);
    }

    /**
     * status becomes the bar's progress, so it must be on the same scale as the ProgressBar's max.
     */
    @Override
    public void showStatus(int status) {
        progressBar.setProgress(status);
    }

    @Override
    public void showMessage(String msg) {
        progressTextView.setText(msg);
    }

    /**
     * Error text is written into the current-version field, replacing the version shown there.
     */
    @Override
    public void showError(String msg) {
        currentVersionView.setText(msg);
    }
}
