/*
 * Collects the Wi-Fi SSID and password for device setup and passes both to step 2. A WifiPresenter
 * built with this fragment and its activity supplies the SSID through showText. It toggles the
 * help area through showStatus and moves to step 2 through showEmpty, which reads the SSID from
 * ssidView and the password from passwordInput. initData calls request, onDestroy and load on the
 * presenter in that order, and onDestroyView calls check before the base teardown.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

import app.contract2.ModeView;
import app.contract2.PermissionPresenter2;

import adddevice.WifiPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import popwindow.ArcPopWindow;

import belralio.AddDeviceNavigator;

/**
 * 步骤1：输入Wi-Fi SSID和password<br>
 * 成功->SmartConfigStep2Fragment
 * @param <T> presenter类型
 */
public class SmartConfigStep1Fragment<T extends PermissionPresenter2> extends BaseMvpFragment<T> implements ModeView,View.OnClickListener{
    /**
     * Limited by the input filter set in initView to a combined length of 64, counted as explained
     * there.
     */
    private ClearPasswordEditText passwordInput;
    /**
     * Filled by showText and read back, trimmed, in showEmpty, so the SSID sent to step 2 is
     * whatever text this view holds.
     */
    private TextView ssidView;
    /**
     * Its selected state tracks visibility: selected means the password is shown as plain text.
     */
    private ImageView passwordToggle;
    private TextView         nextButton;
    /**
     * Visibility is set only through showStatus.
     */
    private View helpArea;


    public static Fragment newStep1Fragment(){
        return new SmartConfigStep1Fragment();
    }

    @Override
    protected void initData() {
        mPresenter.request(getActivity());
        mPresenter.onDestroy();
        mPresenter.load();
    }

    @Override
    protected void initView(View view) {
        ((ImageView) view.findViewById(IdRes2.title_left_image)).setBackgroundResource(DrawableRes2.title_btn_back);
        view.findViewById(IdRes2.title_left_image).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);
        ImageView rightView = (ImageView) view.findViewById(IdRes2.title_right_image);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setBackgroundResource(DrawableRes2.common_nav_more_selector);

        ssidView = (TextView) view.findViewById(IdRes2.ssid);
        nextButton = (TextView) view.findViewById(IdRes2.next);
        nextButton.setOnClickListener(this);
        passwordToggle = (ImageView) view.findViewById(IdRes2.display_password);
        passwordToggle.setOnClickListener(this);

        passwordInput = (ClearPasswordEditText) view.findViewById(IdRes2.wifi_pwd);
        // The filter counts the text already in the field as UTF-8 bytes but the inserted text as
        // characters, then rejects the whole insertion if the sum passes 64. Example: existing
        // "你好" is 6 bytes; inserting 60 characters gives 66 > 64, so nothing is inserted. The
        // whole existing text is counted, including any selection the insertion would replace.
        InputFilter lengthfilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                try {
                    int dest_length = (dest.toString()).getBytes("utf-8").length;
                    int src_length = (source.toString()).length();
                    int srcLen = dest_length + src_length;
                    if (srcLen > 64) { // 判断字符串长度
                        return "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Java requires UTF-8 support, so this branch does not run in practice; if it
                    // did, every insertion would be rejected.
                    return "";
                }

                // Returning source keeps the insertion as typed.
                return source;
            }
        };
        // setFilters replaces every filter on the field, including any length limit set in the
        // layout.
        passwordInput.setFilters(new InputFilter[]{lengthfilter});
        passwordInput.setNeedEye(true);

        view.findViewById(IdRes2.smartconfig_step1_go_set_wifi).setOnClickListener(this);
        view.findViewById(IdRes2.smartconfig_step1_help).setOnClickListener(this);
        helpArea = view.findViewById(IdRes2.help_area);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back returns to step 0 through the navigator rather than popping the back stack
            // directly.
            AddDeviceNavigator.popSmartConfigStep0(getFragmentManager());

        } else if (id == IdRes2.title_right_image) {
            ArcPopWindow.show(getActivity());

        } else if (id == IdRes2.next) {
            // Step 2 is not opened here; the presenter decides and calls showEmpty to move on.
            mPresenter.next();

        } else if (id == IdRes2.display_password) {
            // Changing the transformation method resets the cursor, so its position is saved here
            // and restored after the switch.
            int mPos = passwordInput.getSelectionStart();
            if (passwordToggle.isSelected()) {
                passwordToggle.setSelected(false);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                passwordToggle.setSelected(true);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
            Selection.setSelection(passwordInput.getText(), mPos);

        } else if (id == IdRes2.smartconfig_step1_go_set_wifi) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Opens the system Wi-Fi settings with request code 99; this fragment does not
            // override onActivityResult.
            startActivityForResult(intent, 99);

        } else if (id == IdRes2.smartconfig_step1_help) {
            AddDeviceNavigator.showSmartConfigStep1Tip(this);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.smartconfig_step1_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // The presenter's check runs before the base teardown, while the activity is still
        // reachable.
        mPresenter.check(getActivity());
        super.onDestroyView();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: WifiPresenter must be usable as T, the PermissionPresenter2 type that
        // the calls in initData and onClick rely on.
        mPresenter = (T) new WifiPresenter(this, getActivity());
    }

    @Override
    public void showText(final String text) {
        // Does nothing once the fragment is detached. Otherwise the text is set on the UI thread,
        // so callers on any thread can use it.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ssidView.setText(text);
                }
            });
        }
    }

    @Override
    public void showStatus(int visibility) {
        // The value goes straight to setVisibility, so callers must pass VISIBLE, INVISIBLE or
        // GONE.
        helpArea.setVisibility(visibility);
    }

    @Override
    public void showEmpty() {
        // The SSID is trimmed but the password is sent exactly as typed, keeping any leading or
        // trailing spaces.
        AddDeviceNavigator.showSmartConfigStep2(this, ssidView.getText().toString().trim(), passwordInput.getText().toString());
    }
}
