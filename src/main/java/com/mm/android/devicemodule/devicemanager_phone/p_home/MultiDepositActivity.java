/*
 * Lets the user pick up to 20 devices and deposit them with a company through
 * DeviceDepositActivity. CloudDeviceSelectPresenter reads the start intent in initData and reports
 * the list to showDeviceList, which builds the adapter. onItemClick and the select-all text flip
 * each Device's check flag through the presenter's list. They also keep the title count, the
 * select-all label and the device card in step with the selection. Tapping the card passes the
 * checked devices on directly in mode 1; in any other mode it first scans a company with
 * CaptureActivity. A finished deposit is passed back to the caller as RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CloudDeviceSelectPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.MultiDepositAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract.DeviceModePresenter;
import app.contract.DeviceListView2;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import app.res2.ColorRes;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class MultiDepositActivity<T extends DeviceModePresenter> extends BaseMvpActivity<T> implements DeviceListView2, View.OnClickListener, MultiDepositAdapter.DepositItemClickListener {

    private RecyclerView recyclerView;
    private View cardContainer;
    private View deviceCard;
    private TextView selectAllButton;
    private TextView titleView;
    private MultiDepositAdapter adapter;
    private View noDeviceView;
    private TextView goButton;
    private ImageView backButton;

    /**
     * Opens CaptureActivity for a company scan, with request code 124. Without camera permission,
     * a dialog is shown first. After the permission prompt, the scanner opens when permission
     * is granted; a denial shows a toast instead. Cancel opens nothing.
     */
    private void requestCameraPermission() {
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            String appName = "";
            try {
                // The app name for the tip text comes from the app_name meta-data entry; if the
                // package lookup throws, appName keeps its initial value and the dialog is still
                // shown.
                appName = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String tips = String.format(getString(StringRes.permission_camera_tips), appName);
            new CommonAlertDialog.Builder(this)
                    .setMessage(tips)
                    .setPositiveButton(StringRes.common_setting, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // The system permission request runs only after the positive button is
                            // tapped; onClose and onFinish do nothing, so closing the prompt
                            // leaves the screen unchanged.
                            HiPermission.create(MultiDepositActivity.this)
                                    .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                            showToastInfo(StringRes.permission_refused_tips, 0);
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            Intent intent = new Intent(MultiDepositActivity.this, CaptureActivity.class);
                                            // Both branches start the scanner with the same type
                                            // extra and request code, so onActivityResult handles
                                            // them alike.
                                            intent.putExtra("type", "shareCompany");
                                            startActivityForResult(intent, 124);
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(StringRes.common_cancel, null)
                    .show();

        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type", "shareCompany");
            startActivityForResult(intent, 124);
        }

    }


    /**
     * Disabling also dims the card to 0.5 alpha so an empty selection looks inactive; enabling
     * restores full opacity.
     */
    private void setDeviceCardEnabled(boolean enabled) {
        deviceCard.setEnabled(enabled);
        float alpha = 1;
        if (!enabled) {
            alpha = 0.5f;
        }
        deviceCard.setAlpha(alpha);
    }

    @Override
    public void showDeviceList(List<Device> deviceList) {
        // A non-empty list gets a new adapter on each call, shown in a one-column grid with this
        // activity as its item listener; an empty list greys out the select-all text and shows the
        // empty view instead.
        if (deviceList.size() > 0) {
            selectAllButton.setEnabled(true);
            selectAllButton.setTextColor(getResources().getColor(ColorRes.color_common_default_main_bg));
            backButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            cardContainer.setVisibility(View.VISIBLE);
            noDeviceView.setVisibility(View.GONE);
            adapter = new MultiDepositAdapter(this, deviceList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getApplication(), 1));
            adapter.setOnItemClickListener(this);
        } else {
            selectAllButton.setEnabled(false);
            selectAllButton.setTextColor(getResources().getColor(ColorRes.color_common_btn_main_bg_d_30));
            recyclerView.setVisibility(View.GONE);
            cardContainer.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The device is looked up by position in the presenter's list, so that list must be in the
        // same order as the adapter's rows for the tapped row to match.
        Device device = ((DeviceModePresenter) mPresenter).getDeviceList().get(position);
        // at most 20 devices may be selected; unchecking is always allowed
        if (adapter.getCheckedCount() >= 20) {
            if (device.isCheck()) {
                device.setCheck(!device.isCheck());
            } else {
                showToastInfo(StringRes.multi_deposit_max);
            }
        } else {
            device.setCheck(!device.isCheck());
        }
        // With 3 devices checked, the title is the card title followed by (3); with 0 checked, it
        // is the plain title with no count.
        String text = String.format(getResources().getString(StringRes.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
        if (adapter.getCheckedCount() == 0) {
            text = getResources().getString(StringRes.dev_device_card_title);
        }
        titleView.setText(text);
        adapter.notifyDataSetChanged();
        // The selected state of backButton mirrors whether every device is checked, and the label
        // switches to unselect-all then, so the next tap on that text clears the selection.
        boolean isAllChecked = isAllChecked();
        backButton.setSelected(isAllChecked);
        if (isAllChecked) {
            selectAllButton.setText(getResources().getText(StringRes.device_module_unselect_all));
        } else {
            selectAllButton.setText(getResources().getText(StringRes.device_module_select_all));
        }
        // The card is enabled only while at least one device in the adapter's list is checked.
        List<Device> devices = new ArrayList<>();
        for (Device device1 : adapter.getDevices()) {
            if (device1.isCheck()) {
                devices.add(device1);
            }
        }
        if (devices.size() > 0) {
            setDeviceCardEnabled(true);
        } else {
            setDeviceCardEnabled(false);
        }
    }

    /**
     * Only sets the flags and redraws; callers update the card, the label and the title
     * themselves.
     */
    public void setAllChecked(boolean checked) {
        for (Device device : ((DeviceModePresenter) mPresenter).getDeviceList()) {
            device.setCheck(checked);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list as well, because the loop then finds no unchecked device.
     */
    public boolean isAllChecked() {
        for (Device device : ((DeviceModePresenter) mPresenter).getDeviceList()) {
            if (!device.isCheck())
                return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // The card starts disabled; the presenter then reads the start intent and reports the
        // devices through showDeviceList.
        setDeviceCardEnabled(false);
        ((DeviceModePresenter) mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_multi_deposit);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CloudDeviceSelectPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        titleView = findViewById(IdRes2.title_center);
        titleView.setText(StringRes.dev_device_card_title);
        // The default back image is hidden, and title_leftex_txt takes its place as the back
        // control, finishing the activity in onClick.
        findViewById(IdRes2.title_left_image).setVisibility(View.GONE);
        backButton = findViewById(IdRes2.title_leftex_txt);
        backButton.setOnClickListener(this);
        selectAllButton = findViewById(IdRes2.title_rightex_image);
        selectAllButton.setOnClickListener(this);

        cardContainer = findViewById(IdRes2.device_manager_device_card_container);
        cardContainer.setVisibility(View.GONE);
        deviceCard = findViewById(IdRes2.device_manager_device_card);
        deviceCard.setOnClickListener(this);
        goButton = findViewById(IdRes2.go_btn);

        recyclerView = findViewById(IdRes2.device_listview);
        noDeviceView = findViewById(IdRes2.deposit_no_device);
    }

    /**
     * Only relabels the go button; the visibility of the list is left as it was.
     */
    @Override
    public void hideDeviceList() {
        goButton.setText(StringRes.share_to_other_company);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124: company scanned by CaptureActivity
        if (requestCode == 124 && resultCode == RESULT_OK) {
            // A RESULT_OK for request 124 must come with data, because the extras are read from it
            // directly.
            String companyId = data.getStringExtra("companyId");
            String companyName = data.getStringExtra("companyName");
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyId, null);
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyName, null);
            // The checked devices are collected from the adapter's list and sent as one ArrayList
            // extra.
            ArrayList<Device> devices = new ArrayList<>();
            for (Device device : adapter.getDevices()) {
                if (device.isCheck()) {
                    devices.add(device);
                }
            }
            Intent intent = new Intent(this, DeviceDepositActivity.class);
            intent.putExtra("deviceList", devices);
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("operateType", "1");
            // Here msgId is passed on only if the start intent carries it, whereas the mode 1 card
            // path always passes it, with -1 as the default.
            if (getIntent().hasExtra("msgId")) {
                intent.putExtra("msgId", getIntent().getLongExtra("msgId", -1L));
            }
            // The activity finishes right after starting the deposit screen, instead of waiting
            // for its result as the mode 1 card path does.
            goToActivityForResult(intent, 218);
            finish();
        }
        // 218: deposit finished in DeviceDepositActivity
        if (requestCode == 218 && resultCode == RESULT_OK) {
            // Forwards RESULT_OK to whoever started this screen, then closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.device_manager_device_card) {
            // In mode 1 the company already comes from the start intent, so the checked devices go
            // straight to the deposit screen; any other mode scans a company first.
            if (((DeviceModePresenter) mPresenter).getMode() == 1) {
                ArrayList<Device> devices = new ArrayList<>();
                for (Device device : adapter.getDevices()) {
                    if (device.isCheck()) {
                        devices.add(device);
                    }
                }
                Intent intent = new Intent(this, DeviceDepositActivity.class);
                intent.putExtra("deviceList", devices);
                intent.putExtra("companyId", getIntent().getStringExtra("companyId"));
                intent.putExtra("companyName", getIntent().getStringExtra("companyName"));
                intent.putExtra("operateType", "1");
                intent.putExtra("msgId", getIntent().getLongExtra("msgId", -1L));
                goToActivityForResult(intent, 218);
            } else {
                requestCameraPermission();
            }
        } else if (v.getId() == IdRes2.title_rightex_image) {
            // Select-all does nothing on an empty list and refuses lists of more than 20, since
            // checking all of them would break the limit that onItemClick keeps.
            if (adapter.getDevices().isEmpty()) {
                return;
            }
            if (adapter.getDevices().size() > 20) {
                showToastInfo(StringRes.multi_deposit_max);
                return;
            }
            // The current label sets the direction of the toggle: text equal to select-all checks
            // everything, any other text clears the selection.
            if (getResources().getText(StringRes.device_module_select_all).equals(
                    selectAllButton.getText().toString())) {
                selectAllButton.setText(getResources().getText(StringRes.device_module_unselect_all));
                setDeviceCardEnabled(true);
                setAllChecked(true);
            } else {
                selectAllButton.setText(getResources().getText(StringRes.device_module_select_all));
                setDeviceCardEnabled(false);
                setAllChecked(false);
            }
            String text = String.format(getResources().getString(StringRes.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
            if (adapter.getCheckedCount() == 0) {
                text = getResources().getString(StringRes.dev_device_card_title);
            }
            titleView.setText(text);
        } else if (v.getId() == IdRes2.title_leftex_txt) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter's mode is refreshed before teardown, guarded in case the presenter was
        // never created.
        if (mPresenter != null) {
            ((DeviceModePresenter) mPresenter).refreshMode();
        }
        super.onDestroy();
    }
}
