/*
 * Shows and edits a device's CMS connection settings: an enable switch, an address that is either
 * an IP or a domain name, a port and a device ID. initBundle finds the DeviceEntity by the
 * deviceSN extra in the current account's DeviceDao. initData asks ArcPartKeyboardLockPresenter
 * for the current CMSInfo, and showCmsInfo fills the fields. The switch's selected state is both
 * the enabled flag that gets saved and the toggle for the address block's visibility. The
 * title-bar save checks the fields only when the switch is on, then sends a CMSInfo through
 * saveCmsInfo; onRemoveDone reports success and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartKeyboardLockPresenter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.arc.CMSInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.base.views.ClearEditText;

import app.contract.CmsView;

import java.util.ArrayList;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcCMSActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, CmsView {

    /**
     * Serial from the intent; it is used for the DAO lookup and as the first argument of both
     * presenter calls.
     */
    private String deviceSn;
    private DeviceEntity device;
    private ClearEditText ipEdit;
    private ClearEditText portEdit;
    private ClearEditText deviceIdEdit;
    private ImageView switchView;
    private LinearLayout ipDataLayout;
    private LinearLayout domainSelectLayout;
    private TextView domainSelectText;
    private TextView domainText;
    @InjectPresenter
    private ArcPartKeyboardLockPresenter mArcPartKeyboardLockPresenter;
    /**
     * GONE rather than INVISIBLE, so the hidden block takes no layout space.
     */
    private void setIpDataVisible(boolean visible) {
        if (visible) {
            ipDataLayout.setVisibility(View.VISIBLE);
        } else {
            ipDataLayout.setVisibility(View.GONE);
        }
    }

    private void initTitle() {

        ImageView backButton = (ImageView) findViewById(IdRes2.title_left_image);
        backButton.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backButton.setOnClickListener(this);

        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(getResources().getString(StringRes.text_cms));
        // The right-hand title text works as the save button.
        TextView rightSave = (TextView) findViewById(IdRes2.title_right_text);
        rightSave.setText(getResources().getString(StringRes.device_force_change_pwd_save));
        rightSave.setVisibility(View.VISIBLE);
        rightSave.setOnClickListener(this);
    }

    @Override
    public void showCmsInfo(CMSInfo cmsInfo) {
        ipEdit.setText(cmsInfo.getAddress());
        // The integer port is turned into text by string concatenation.
        portEdit.setText(cmsInfo.getPort()+"");
        deviceIdEdit.setText(cmsInfo.getDeviceID());
        // The switch mirrors the loaded enable flag, and the address block's visibility follows
        // it.
        switchView.setSelected(cmsInfo.getEnable());
        setIpDataVisible(switchView.isSelected());
    }

    @Override
    public void onAddDone() {
        // Only shows a toast with the text_get_failed string; the screen stays open.
        showToast(getResources().getString(StringRes.text_get_failed));
    }

    @Override
    public void onRemoveDone() {
        // Shows the save-success toast and closes the screen.
        showToast(getResources().getString(StringRes.emap_save_success));
        finish();
    }

    /**
     * These CmsView callbacks do nothing on this screen.
     */
    @Override
    public void showIndex(int index) {

    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void showButton(ButtonElement buttonElement) {

    }

    @Override
    protected void initBundle() {
        deviceSn = getIntent().getStringExtra("deviceSN");
        // The same DeviceEntity later supplies the user name and real password for both loading
        // and saving.
        DeviceDao deviceDao = DeviceDao.getInstance(this.getApplicationContext(), AppContext.getAccountProvider().getUsername(3));
        device = deviceDao.getDeviceBySN(deviceSn);
    }

    @Override
    protected void initData() {
        // Asks for the current settings; the reply comes back through showCmsInfo.
        mArcPartKeyboardLockPresenter.loadCmsInfo(deviceSn, device.getUserName(), device.getRealPwd());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_cms);
    }

    @Override
    protected void initView() {
        initTitle();
        ipEdit = (ClearEditText)findViewById(IdRes2.ip_edit);
        portEdit = (ClearEditText)findViewById(IdRes2.port_edit);
        deviceIdEdit = (ClearEditText)findViewById(IdRes2.deviceId_edit);
        switchView = (ImageView)findViewById(IdRes2.arc_part_cms_switch);
        switchView.setOnClickListener(this);
        ipDataLayout = (LinearLayout)findViewById(IdRes2.ll_cms_ip_data);
        domainSelectLayout = (LinearLayout)findViewById(IdRes2.ll_domain_ip_select);
        domainSelectLayout.setOnClickListener(this);
        domainSelectText = (TextView)findViewById(IdRes2.tv_domain_ip_select);
        domainText = (TextView)findViewById(IdRes2.tv_ip_domain);
        // The pattern is a character class that matches any character other than ASCII letters,
        // digits, '-', '_', '@' and the range U+4E00 to U+9FA5.
        WordInputFilter wordInputFilter = new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]");
        // The device ID gets the word filter plus a 31-character cap.
        deviceIdEdit.setFilters(new InputFilter[]{wordInputFilter, new NameLengthFilter(31)});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes2.title_left_image){
            finish();
        } else if (id == IdRes2.title_right_text) {
            final CMSInfo cmsInfo = new CMSInfo();
            // When the switch is off, no address, port or ID is set on the CMSInfo; only
            // enable=false is sent.
            if (switchView.isSelected()) {
                // A domain name is taken as typed (not empty); otherwise the address must be an IP.
                boolean domainMode = TextUtils.equals(domainSelectText.getText().toString(),
                        getResources().getString(StringRes.cms_domain_name));
                String typedAddress = ipEdit.getText().toString().trim();
                if (domainMode ? TextUtils.isEmpty(typedAddress) : !StringHelper.isIP(typedAddress)) {
                    showToastInfo(StringRes.ip_not_right2,0);
                    return;
                }
                try {
                    // The port must parse and lie in 1 to 65535: "0" and "65536" fail the range
                    // test, and "abc" throws and hits the same toast.
                    int tmpPort = Integer.parseInt(portEdit.getText().toString().trim());
                    if (tmpPort < 1 || tmpPort > 65535) {
                        showToastInfo(StringRes.dev_msg_port_invalid,0);
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToastInfo(StringRes.dev_msg_port_invalid,0);
                    return;
                }
                // The trimmed device ID must not be empty.
                String deviceID = deviceIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(deviceID)) {
                    showToastInfo(StringRes.dev_msg_device_id_invalid,0);
                    return;
                }
                String address = ipEdit.getText().toString().trim();
                // This second parse cannot throw, because the same trimmed text already parsed in
                // the check above.
                int port = Integer.parseInt(portEdit.getText().toString().trim());
                cmsInfo.setAddress(address);
                cmsInfo.setPort(port);
                cmsInfo.setDeviceID(deviceID);
            }
            // The enable flag is set in both branches, from the switch state.
            cmsInfo.setEnable(switchView.isSelected());
            // Sends the settings with the device credentials; success is reported through
            // onRemoveDone.
            mArcPartKeyboardLockPresenter.saveCmsInfo(deviceSn, device.getUserName(), device.getRealPwd(), cmsInfo);
        } else if (id == IdRes2.arc_part_cms_switch) {
            // Toggles the switch and keeps the address block's visibility in step with it.
            switchView.setSelected(!switchView.isSelected());
            setIpDataVisible(switchView.isSelected());
        } else if (id == IdRes2.ll_domain_ip_select) {
            // Defaults to 0, the IP-address entry, when the current label matches neither item.
            int selectedIndex = 0;
            final ArrayList<String> items = new ArrayList<>();
            items.add(getResources().getString(StringRes.text_wired_network_setting_ip_address));
            items.add(getResources().getString(StringRes.cms_domain_name));
            // The picker opens on the entry whose text equals the current label; if several
            // matched, the last one would win.
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(domainSelectText.getText().toString(), items.get(i))) {
                    selectedIndex = i;
                }
            }
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.cms_set_ip),
                    "", items, selectedIndex);
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the double-click check, so a rejected fast
                    // tap closes the picker without applying the choice.
                    picker.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    int position = picker.getCurrentSelectedIndex();
                    // Both labels take the chosen item; domainSelectText is the one the save
                    // handler compares to decide domain or IP checking.
                    domainSelectText.setText(items.get(position));
                    domainText.setText(items.get(position));
                }
            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
    }
}
