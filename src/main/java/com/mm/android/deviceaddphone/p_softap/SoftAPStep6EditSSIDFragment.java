package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddphone.views.TipPage;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.commonmodule.device.WlanInfo;

import adddevice.WifiPasswordPresenter;
import app.contract2.PasswordView3;
import app.contract2.WlanInfoPresenter;
import app.data.DeviceAddManager;
import belralio.AddDeviceNavigator;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;

/**
 * Soft-AP adding, step 6: the password of the secured Wi-Fi network picked in step 5. Next has the
 * device join it (WifiPasswordPresenter); when the device took the settings, the flow goes on like
 * step 5 does (gate tip for an alarm hub, else confirm net).
 */
public class SoftAPStep6EditSSIDFragment<T extends WlanInfoPresenter> extends SoftAPBaseFragment<T> implements PasswordView3, View.OnClickListener {

    private EditText pwdEdit;
    private View textView;

    public static Fragment newInstance() {
        return new SoftAPStep6EditSSIDFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_tip_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new WifiPasswordPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        TipPage.tip(rootView, R.string.device_add_softap_pwd_title, 0, this);
        textView = rootView.findViewById(R.id.tip_text);
        pwdEdit = TipPage.edit(rootView, true);
        TipPage.button(rootView, 0, this);
    }

    @Override
    protected void initData() {
        ((TextView) textView).setText(getString(R.string.device_add_softap_pwd_text, getSsid()));
        // A password used before for this network is offered again.
        Object saved = SPUtils.get(getSsid(), "");
        if (saved instanceof String && !TextUtils.isEmpty((String) saved)) {
            pwdEdit.setText((String) saved);
        }
        mPresenter.load();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.tip_button) {
            hideSoftKeyBoard();
            mPresenter.refresh();
        }
    }

    /** The name of the network picked in step 5. */
    @Override
    public String getSsid() {
        if (DeviceAddManager.getSession().isSoftApMode()) {
            NET_WLAN_ACCESSPOINT_INFO info = mPresenter.getAccessPointInfo();
            return info == null ? "" : StringUtility.byteArray2String(info.szSSID);
        }
        WlanInfo info = mPresenter.getWlanInfo();
        return info == null ? "" : info.getWlanSSID();
    }

    @Override
    public String getPwd() {
        return pwdEdit.getText().toString();
    }

    /** The device took the Wi-Fi settings. */
    @Override
    public void showDetail() {
        String type = DeviceAddManager.getSession().getDeviceType();
        if (type != null && (DeviceAddManager.CATEGORY_ALARM_BOX.equals(type) || type.contains(DeviceAddManager.MODEL_ARC3000H))) {
            AddDeviceNavigator.showSoftApStep6GateTip(this);
        } else {
            AddDeviceNavigator.showSoftApStep7ConfirmNet(this);
        }
    }

    /** The device refused them: the password stays for another try. */
    @Override
    public void hideDetail() {
        pwdEdit.requestFocus();
    }

    /** Some models have no status line on this step. */
    @Override
    public void showStatus(int visibility) {
        textView.setVisibility(visibility);
    }
}
