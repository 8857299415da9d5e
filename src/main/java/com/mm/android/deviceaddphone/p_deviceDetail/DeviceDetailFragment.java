/*
 * Runs the device-detail form of the add-device flow. The presenter reads the form through the
 * getters, and calls back the view methods to show or hide rows, report login errors, run the save
 * countdown and open the next page. `initPresenter` must run before `initView`, because the name
 * filter depends on `mPresenter.getStep()`. `initData` starts the presenter work once the widgets
 * are bound. EventBus events from other screens and clicks all lead to presenter calls. The
 * `device` field, the shared `DeviceAddManager` session and the `DeviceAddInfoCache` safe-mode
 * flag carry state between these calls.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import router.RouteNavigator;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.ErrorMessages;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddphone.p_ddns.DeviceDDNSSettingActivity;
import com.mm.android.deviceaddphone.p_tcm.TCMInputPwdActivity;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.Locale;

import app.contract2.SetupPresenter;
import app.contract2.SetupView;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import adddevice.DeviceDetailPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import app.data.DeviceAddManager;
import belralio.AddDeviceNavigator;
import event.AddDetectorEvent;

/**
 * The presenter is always built as a `DeviceDetailPresenter` and cast to `T`, whatever `T` is. The
 * fragment also acts as click listener for its rows and as the countdown listener, so the end of
 * the countdown comes back to `onCountDownFinished`.
 */
public class DeviceDetailFragment<T extends SetupPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, CircleCountDownView.CountDownListener, SetupView {

    /**
     * Title-bar text used as the save button. It shares its click branch with `preview_btn`, and
     * `showEmpty` hides it while the countdown runs.
     */
    private TextView saveText;
    private View roomNumRow;
    private TextView roomNumText;
    private ImageView roomNumLoading;
    private TextView roomNumReloadText;
    private View rootView;
    private View checkReasonRow;
    private View keyRelationLayout;
    /**
     * Holds the last device passed to `showDevice(Device)`. `restore3` and `restore4` read it to
     * decide whether the DDNS page comes first, and then hand it to that page. It stays null until
     * the presenter supplies it.
     */
    private Device device;
    private View registerModeRow;
    private TextView registerModeText;
    private ImageView addWayArrow;
    private ClearPasswordEditText nameEdit; // 备注名称
    private ClearPasswordEditText userNameEdit; // 账号
    private View usernameRow;
    private ClearPasswordEditText passwordEdit; // 密码
    private View passwordRow;
    private ClearPasswordEditText addressEdit;
    private View addressRow;
    private View snRow;
    private View portRow;
    private TextView snText;
    private ClearPasswordEditText portEdit;
    private View privacyPolicyRow;

    /**
     * The countdown widgets and the status widgets are switched by `showEmpty` (countdown running)
     * and `setEnabled2` (result panel). Both hide `contentLayout` and show `tcmLayout` in its
     * place.
     */
    private CircleCountDownView countdownView;
    private TextView countdownTip;
    private LinearLayout contentLayout;
    private FrameLayout tcmLayout;
    private ImageView addSuccessIcon;
    private TextView addSuccessTip;
    private LinearLayout addStatusLayout;
    private LinearLayout addStatusBottom;
    private LinearLayout countdownArea;
    private View localAddTips;

    /**
     * Bound to the main looper, so every delayed runnable posted here (login retry, result panel,
     * password page) touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the fragment with no arguments bundle; all of its data comes later from the
     * presenter.
     */
    public static Fragment newInstance() {
        return new DeviceDetailFragment<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached in a field. On a later `onCreateView` it is detached from its
        // old parent and returned again, so presenter creation, view binding and `initData` happen
        // only on the first inflate.
        isDestoryView = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.device_edit_phone, container, false);
            // The order matters: `initView` reads `mPresenter.getStep()`, so the presenter must
            // exist first. `initData` comes last, so any view callbacks its presenter calls
            // trigger find the widgets already bound.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initData() {
        // These four presenter calls run once per inflate. `tv_try_again` repeats only the first,
        // `isEnabled()`, and the room-number reload link repeats `showHelp()`.
        mPresenter.isEnabled();
        mPresenter.save();
        mPresenter.setEnabled(false);
        mPresenter.showHelp();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the concrete presenter receives this fragment as its view and the host
        // activity as context.
        mPresenter = (T) new DeviceDetailPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        nameEdit = (ClearPasswordEditText) rootView.findViewById(IdRes2.device_edit_name);
        // When the presenter reports step 2, the name uses the gateway filter and a 63-character
        // cap. Otherwise it uses a `WordInputFilter` built from an emoji and pictographic-symbol
        // character class, with a 50-character cap.
        if (mPresenter.getStep() == 2) {
            InputFilter[] nameFilter1 = {new GateWayNameInputFilter(), new InputFilter.LengthFilter(63)};
            nameEdit.setFilters(nameFilter1);
        } else {
            InputFilter[] nameFilter = {new WordInputFilter(
                    "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}"
                            + "\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"
            ), new InputFilter.LengthFilter(50)};
            nameEdit.setFilters(nameFilter);
        }

        snText = (TextView) rootView.findViewById(IdRes2.device_edit_sn);
        snRow = rootView.findViewById(IdRes2.sn_row);
        userNameEdit = (ClearPasswordEditText) rootView.findViewById(IdRes2.device_edit_user_name);
        usernameRow = rootView.findViewById(IdRes2.username_row);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(IdRes2.device_edit_password);
        // Enables the show or hide toggle on the password field, the only edit field configured
        // this way.
        passwordEdit.setNeedEye(true);
        passwordRow = rootView.findViewById(IdRes2.password_row);
        registerModeRow = rootView.findViewById(IdRes2.register_mode_row);
        registerModeRow.setOnClickListener(this);
        registerModeText = rootView.findViewById(IdRes2.register_mode_text);
        addWayArrow = rootView.findViewById(IdRes2.device_addway_arrow);
        addressRow = rootView.findViewById(IdRes2.address_row);
        portRow = rootView.findViewById(IdRes2.port_row);
        addressEdit = (ClearPasswordEditText) rootView.findViewById(IdRes2.device_edit_address);
        portEdit = (ClearPasswordEditText) rootView.findViewById(IdRes2.device_edit_port);
        // The pattern given to the port filter matches every non-digit character.
        InputFilter[] portFilter = {new WordInputFilter("[^0-9]")};
        portEdit.setFilters(portFilter);
        roomNumRow = rootView.findViewById(IdRes2.roomnum_row);
        roomNumText = rootView.findViewById(IdRes2.device_roomnum_show);
        roomNumLoading = (ImageView) rootView.findViewById(IdRes2.detail_roomnum_loading);
        roomNumReloadText = (TextView) rootView.findViewById(IdRes2.detail_roomnum_reload);
        // The reload link is shown only by `showStep(-1)`, and clicking it calls `showHelp()`
        // again to refetch the room number.
        roomNumReloadText.setOnClickListener(this);
        checkReasonRow = rootView.findViewById(IdRes2.check_reason_row);
        rootView.findViewById(IdRes2.check_reason).setOnClickListener(this);
        keyRelationLayout = rootView.findViewById(IdRes2.ll_device_key_relation);
        privacyPolicyRow = rootView.findViewById(IdRes2.ll_device_key_relation_privacy_policy);
        privacyPolicyRow.setOnClickListener(this);
        rootView.findViewById(IdRes2.preview_btn).setOnClickListener(this);
        localAddTips = rootView.findViewById(IdRes2.local_add_tips);
        contentLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_content);
        tcmLayout = (FrameLayout) rootView.findViewById(IdRes2.fl_tcm);
        countdownArea = (LinearLayout) rootView.findViewById(IdRes2.countdown_area);
        addStatusLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_add_status);
        countdownView = (CircleCountDownView) rootView.findViewById(IdRes2.countdown_view);
        countdownTip = (TextView) rootView.findViewById(IdRes2.countdown_tip);
        addSuccessIcon = (ImageView) rootView.findViewById(IdRes2.iv_add_success);
        addSuccessTip = (TextView) rootView.findViewById(IdRes2.tv_add_success_tip);
        addStatusBottom = (LinearLayout) rootView.findViewById(IdRes2.ll_add_status_bottom);
        rootView.findViewById(IdRes2.tv_try_again).setOnClickListener(this);
        rootView.findViewById(IdRes2.tv_restart).setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // `REFRESH_DEVICE_DETAIL` and `ABOUT_DS_BACK` are handled even while the view is inactive.
        // `DEVICE_DETAIL_BACK` is not.
        if (event instanceof AddDetectorEvent) {
            if (AddDetectorEvent.REFRESH_DEVICE_DETAIL.equals(event.getCode())) {
                mPresenter.setEnabled(true);
            } else if (AddDetectorEvent.DEVICE_DETAIL_BACK.equals(event.getCode()) && isViewActive()) {
                LogHelper.d("blue", "DEVICE_DETAIL_BACK", null);
                mPresenter.next();
            } else if (AddDetectorEvent.ABOUT_DS_BACK.equals(event.getCode())) {
                LogHelper.d("blue", "ABOUT_DS_BACK DeviceDetailFragment", null);
                // The bundle carried by the event goes to the presenter unchanged. This is the
                // presenter's `restore`, not this fragment's `restore(Bundle)`.
                mPresenter.restore(((AddDetectorEvent) event).getBundle());
            }
        } else if (event instanceof LoginSuccessEvent) {
            // Only a visible, active page reacts to a completed login. A login finished elsewhere
            // leaves this page alone.
            if (!isViewActive() || !isVisible()) {
                return;
            }
            // Half a second after login, `mPresenter.finish()` runs. It is the same call the save
            // button makes, so the save is retried with the new login.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.finish();
                }
            }, 500);
        }
    }

    /**
     * Turns the shared title bar into back arrow, title and a visible "save" text. The right image
     * is hidden so the save text takes its place.
     */
    private void initTitleBar(View rootView) {
        ImageView backImage = (ImageView) rootView.findViewById(IdRes2.title_left_image);
        backImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backImage.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);
        View rightImage = rootView.findViewById(IdRes2.title_right_image);
        rightImage.setVisibility(View.GONE);
        saveText = (TextView) rootView.findViewById(IdRes2.title_right_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(StringRes.common_save);
        saveText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back arrow calls `mPresenter.next()`, the same call a `DEVICE_DETAIL_BACK` event
        // triggers.
        if (i == IdRes2.title_left_image) {
            mPresenter.next();

        } else if (i == IdRes2.title_right_text || i == IdRes2.preview_btn) {
            hideSoftKeyBoard();
            // A save from the title bar or the preview button always asks for safe mode first.
            // `handleSafeModeChoice` is the path that clears the flag and saves again.
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(true);
            mPresenter.finish();

        } else if (i == IdRes2.register_mode_row) {
            AddDeviceNavigator.showDeviceAddModeDialog(this);

        } else if (i == IdRes2.detail_roomnum_reload) {
            mPresenter.showHelp();

        } else if (i == IdRes2.check_reason) {
            AddDeviceNavigator.showVtoAbnormal(this);

        } else if (i == IdRes2.ll_device_key_relation_privacy_policy) {
            if (AppContext.getAppProvider().usesLocalPrivacyPolicy() || AppContext.getAppProvider().usesLocalPrivacyPolicy()) {
                // Only a default locale whose language is "zh" gets the Chinese bundled page;
                // every other language gets the default bundled page.
                String language = Locale.getDefault().getLanguage();
                String url;
                if ("zh".equals(language)) {
                    url = "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html";
                } else {
                    url = "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html";
                }
                AppContext.getNavigationProvider().openWebPage(mContext, url, StringRes.user_register_privacy_policy);
            } else {
                // Otherwise the account provider opens its own privacy-policy page.
                AppContext.getAccountProvider().goPrivacyPolicy(mContext);
            }

        } else if (i == IdRes2.tv_try_again) {
            // Retry repeats only the first call of `initData`.
            mPresenter.isEnabled();

        } else if (i == IdRes2.tv_restart) {
            // The add way is read from the shared session. For add way 104 the page posts
            // `EXIT_REQUEST` to whoever handles it. For any other value the user confirms before
            // the back stack is popped to the scan page.
            if (DeviceAddManager.getSession().getAddWay() == 104) {
                EventBus.getDefault().post(new AddDetectorEvent(AddDetectorEvent.EXIT_REQUEST));
            } else {
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(StringRes.device_add_soft_ap_step7_restart_tip).setCancelable(true)
                        .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                AddDeviceNavigator.popScanFragment(getFragmentManager());
                            }
                        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the base class does. The request codes started here
        // are 156, 165, 166 and 167.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each getter returns the trimmed text of one widget. `getServer` reads the serial-number
     * text, `getSerial` the port field and `getToken` the room-number text.
     */
    @Override
    public String getName() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String getServer() {
        return snText.getText().toString().trim();
    }

    @Override
    public String getUser() {
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public String getSerial() {
        return portEdit.getText().toString().trim();
    }

    @Override
    public String getToken() {
        return roomNumText.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    /** The save countdown ran out: the add failed. */
    @Override
    public void onCountDownFinished() {
        // Passing false makes `setEnabled2` show the failure icon, the failure tip and the bottom
        // bar holding "try again" and "restart", one second later.
        setEnabled2(false);
    }

    @Override
    public void showPair(String user, String password) {
        // Fills the account and password fields with values from the presenter, replacing anything
        // typed.
        userNameEdit.setText(user);
        passwordEdit.setText(password);
    }

    @Override
    public void showIndex(int index) {
        // Maps the presenter's register-mode constant to its label. An index matching none of the
        // five constants leaves the label unchanged.
        if (index == DeviceAddManager.REGISTER_MODE_IP_DOMAIN) {
            registerModeText.setText(StringRes.ip_domian);
        } else if (index == DeviceAddManager.REGISTER_MODE_P2P) {
            registerModeText.setText(StringRes.p_to_p);
        } else if (index == DeviceAddManager.REGISTER_MODE_DDNS) {
            registerModeText.setText(StringRes._ddns);
        } else if (index == DeviceAddManager.REGISTER_MODE_QUICK_DDNS) {
            registerModeText.setText(StringRes.quick_ddns);
        } else if (index == DeviceAddManager.REGISTER_MODE_IP) {
            registerModeText.setText(StringRes.device_add_detail_mode_ip);
        }
    }

    @Override
    public void showState(int visibility) {
        // The null checks make a call that arrives before `initView` a no-op. The same guard is
        // used in `showCount` and `showVersion`.
        if (usernameRow != null) {
            usernameRow.setVisibility(visibility);
        }
    }

    @Override
    public void showCount(int visibility) {
        if (checkReasonRow != null) {
            checkReasonRow.setVisibility(visibility);
        }
    }

    @Override
    public void showVersion(int visibility) {
        if (keyRelationLayout != null) {
            keyRelationLayout.setVisibility(visibility);
        }
    }

    @Override
    public void showDevice(Device device) {
        this.device = device;
    }

    @Override
    public void showMode2(int visibility) {
        // A visible room-number row forces the account and password rows to GONE. Any other
        // visibility leaves those rows as they were; it does not restore them.
        roomNumRow.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Besides showing or hiding the arrow, this disables the row, so its click can no longer
        // open the add-mode dialog.
        if (isVisible) {
            addWayArrow.setVisibility(View.VISIBLE);
            registerModeRow.setEnabled(true);
        } else {
            addWayArrow.setVisibility(View.GONE);
            registerModeRow.setEnabled(false);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Only true acts: it shows the room-number row with the presenter's title. False does not
        // hide the row.
        if (isChecked) {
            roomNumRow.setVisibility(View.VISIBLE);
            roomNumText.setText(mPresenter.getTitle());
        }
    }

    @Override
    public void showRange(final int errorCode, final int errorCount) {
        // All dialogs are built inside `runOnUiThread`, so the presenter may call this from any
        // thread. `getActivity()` is dereferenced without a check.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 217:
                    case -2147483548:
                    case -2147483547:
                    case -2147483531:
                    case 202:
                    case 201:
                        // For these codes, a count from 1 to 5 gets the counting message, with the
                        // count filled in twice. For example, `errorCount` 3 formats the string
                        // with (3, 3). A count of 0 or 6 falls through to the generic text for the
                        // code.
                        if (errorCount > 0 && errorCount <= 5) {
                            String errorMsg = String.format(getActivity().getResources().getString(StringRes.device_add_login_error_count), errorCount, errorCount);
                            new CommonAlertDialog.Builder(getActivity()).setMessage(errorMsg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            // The generic text for the code comes from `ErrorMessages`, in a
                            // dialog with a single dismiss button.
                            new CommonAlertDialog.Builder(getActivity()).setMessage(ErrorMessages.getMessage(errorCode, getActivity())).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                        break;
                    // These two codes share one dialog built from the `device_add_lock_tag`
                    // string, with only a cancel button.
                    case -2147483544:
                    case 205:
                        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.device_add_lock_tag)
                                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    // A non-cancelable dialog with two buttons. Both go to `handleSafeModeChoice`,
                    // which tells them apart by `which`.
                    case 199:
                        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.login_device_safe_mode_not_surpport).setCancelable(false)
                                .setNegativeButton(StringRes.login_device_safe_mode_upgrade, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        handleSafeModeChoice(dialog, which);
                                    }
                                }).setPositiveButton(StringRes.login_device_safe_mode_continue, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        handleSafeModeChoice(dialog, which);
                                    }
                                }).show(true);
                        break;
                    // Code 220 shows the `gx_login_with_compatible_mode_fail` string with a single
                    // acknowledge button.
                    case 220:
                        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.gx_login_with_compatible_mode_fail)
                                .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show(true);
                        break;
                    // Any code not listed above is shown as a toast with the text from
                    // `ErrorMessages`.
                    default:
                        showToastInfo(ErrorMessages.getMessage(errorCode, getActivity()), 0);
                        break;
                }
            }
        });
    }

    @Override
    public void showStatus(int status) {
        // Like `showRange`, this builds its dialog on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                // Statuses 0, 1 and 2 each pick a login-required message. Any other status leaves
                // the builder without a message, but the dialog is still shown.
                switch (status) {
                    case 2:
                        builder.setMessage(StringRes.add_device_type_error_unlogined_tips);
                        break;
                    case 1:
                        builder.setMessage(StringRes.add_device_only_account_unlogined_tips);
                        break;
                    case 0:
                        builder.setMessage(StringRes.add_device_only_p2p_way_unlogined_tips);
                        break;
                }
                builder.setCancelable(false).setPositiveButton(StringRes.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Before opening login, client info is set up from the IMEI and the app's
                        // version name.
                        String imei = AppContext.getUserProvider().getImei();
                        String version = "2.60";
                        // If the package lookup fails, the built-in default version string
                        // assigned above is kept.
                        try {
                            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            version = info.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        AppContext.getAppProvider().initClientInfo(imei, "phone", "", "", "", version, 1);
                        // The provider's ids are read and written back as client info. The first
                        // two elements are used, so the array must hold at least two.
                        String[] info = AppContext.getAppProvider().getIds();
                        AppContext.getAppProvider().setClientInfo(info[0], info[1]);
                        // Opens the login route with `from` = 11. A later `LoginSuccessEvent`
                        // makes `onMessageEvent` retry the save.
                        RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11).navigation(getActivity());
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

    @Override
    public void showMode(final int resourceId) {
        // Shows the given string resource as a long, centered toast with the shared custom layout.
        // The same resource id is set on the custom text view, because `setView` replaces the
        // standard text.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG);
                // Inflated with a null parent; the view's only owner is the toast.
                View layout = getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView textView = (TextView) layout.findViewById(R.id.toast_text);
                textView.setText(resourceId);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void showProgress(int progressType) {
        // Type 1 asks before leaving. Confirming pops back to the scan page; the cancel listener
        // has an empty body.
        if (progressType == 1) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(StringRes.device_add_exit_tips);
            builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    AddDeviceNavigator.popScanFragment(getFragmentManager());
                }
            });
            builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                }
            });
            builder.show();
        } else if (progressType == 2) {
            AddDeviceNavigator.popScanFragment(getFragmentManager());
        } else {
            // Any other type pops just one back-stack entry.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void showStep(int step) {
        // Three states of the room-number row: 2 means loading, 1 means loaded, -1 means failed.
        // Any other step changes nothing.
        if (step == 2) {
            roomNumLoading.setVisibility(View.VISIBLE);
            roomNumReloadText.setVisibility(View.GONE);
            roomNumText.setVisibility(View.GONE);
            // `AnimationDrawable.start` does nothing while the animation is already running, so it
            // is stopped first to restart it from its first frame.
            AnimationDrawable ad = (AnimationDrawable) roomNumLoading.getBackground();
            ad.stop();
            ad.start();

        } else if (step == 1) {
            roomNumLoading.setVisibility(View.GONE);
            roomNumReloadText.setVisibility(View.GONE);
            roomNumText.setVisibility(View.VISIBLE);
            roomNumText.setText(mPresenter.getTitle());

        } else if (step == -1) {
            roomNumLoading.setVisibility(View.GONE);
            roomNumReloadText.setVisibility(View.VISIBLE);
            roomNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItem(int visibility, String name) {
        // Despite its name, the first argument selects a layout. 0 shows the serial row with
        // `name`, 1 shows address and port with `name` as the address, and 2 shows the address
        // alone. Other values change nothing.
        if (visibility == 0) {
            snRow.setVisibility(View.VISIBLE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            snText.setText(name);
        } else if (visibility == 1) {
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.VISIBLE);
            addressEdit.setText(name);
        } else if (visibility == 2) {
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.GONE);
            addressEdit.setText(name);
        }
    }

    @Override
    public void showDone() {
        // This check appears in each of the closing navigations: a call that arrives after the
        // fragment has left its activity does nothing.
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goDeviceList", null);
        // Tells the device manager to refresh its list before the add-flow activity finishes. Each
        // closing navigation below posts the same event.
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void restore(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goDoorCloudPreview", null);
        // The play type is passed as the ordinal of `PlayType.door`, the same value `restore5`
        // uses.
        int type = AppDefine.PlayType.door.ordinal();
        AppContext.getPlayProvider().startPlay(args, type, getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void save(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goDoorAccessPreview", null);
        final Device device = (Device) args.getSerializable(AppConstant.DEVICE);
        // A device whose cloud type is 20 goes to the route for `AscHomeActivity`. Anything else,
        // including a null device, goes to device page 14 with settings hidden.
        if (device != null && device.getCloudDevice() != null && device
                .getCloudDevice().getDeviceType() == 20) {
            RouteNavigator.getInstance().build("/DeviceModule/activity/AscHomeActivity").withBundle(args).navigation();
        } else {
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START);
            // Written into the caller's bundle, so the flag travels with the arguments to the
            // device page.
            args.putBoolean("play_show_settings", false);
            AppContext.getNavigationProvider().goDevicePage(getActivity(), args, 14);
        }
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();

    }

    @Override
    public void restore2(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goVTHPreview", null);
        // Marks the bundle so the opened page can tell it was reached from the add flow.
        args.putBoolean("device_add_over_key", true);
        RouteNavigator.getInstance().build("/playModule/activity/VthHomeActivity").withBundle(args).navigation();
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();

    }

    @Override
    public void save2(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goArc3000GatePreview", null);
        // The class name of the gate preview page comes from the navigation provider and is set
        // directly on the intent.
        String gateClzz = AppContext.getNavigationProvider().getGatePreviewActivity();
        goToActivity(new Intent().setClassName(getActivity(), gateClzz).putExtras(args));
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();

    }

    @Override
    public void save3(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goAlarmbox", null);
        // Announces the alarm-box page start, then opens device page 4 with the bundle.
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START);
        AppContext.getNavigationProvider().goDevicePage(getActivity(), args, 4);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void restore3(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goCloudPreview", null);
        // The flag is read from the bundle and defaults to false. A bundle that comes back after
        // the DDNS page has set it skips the detour and goes straight to preview.
        boolean isDdnsUpnpOver = args.getBoolean("is_ddns_upnp_setting_over", false);
        // 未完成DDNS/UPNP设置且注册方式允许时，先进入DDNS设置页
        if (AppContext.getUserProvider().getLoginType() == 101 && !isDdnsUpnpOver
                && !DeviceAddManager.getSession().isDdnsPromptSkipped() && device != null && device.getCloudDevice() != null &&
                device.getCloudDevice().hasAbility("DHPenetrate") && (
                device.getCloudDevice().getDeviceType() == 2 ||
                        device.getCloudDevice().getDeviceType() == 7 ||
                        device.getCloudDevice().getDeviceType() == 18 ||
                        device.getCloudDevice().getDeviceType() == 22 ||
                        device.getCloudDevice().getDeviceType() == 3 ||
                        device.getCloudDevice().getDeviceType() == 10)
                && DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_IP_DOMAIN &&
                DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_DDNS &&
                DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_QUICK_DDNS &&
                DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_IP) {
            Intent intent = new Intent(getActivity(), DeviceDDNSSettingActivity.class);
            intent.putExtra("bundle_key", args);
            intent.putExtra("device", device);
            startActivityForResult(intent, 167);
        } else {
            int type = AppDefine.PlayType.preview.ordinal();
            AppContext.getPlayProvider().startPlay(args, type, getContext());
            new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
            getActivity().finish();
        }

    }

    @Override
    public void restore4(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goLocalPreview", null);
        // The local variant checks less: the setting is not yet done, the device's own type is 0,
        // and the register mode is none of the four excluded ones. It then waits on request 166
        // instead of 167.
        boolean isDdnsUpnpOver = args.getBoolean("is_ddns_upnp_setting_over", false);
        // 未完成DDNS/UPNP设置且注册方式允许时，先进入DDNS设置页
        if (!isDdnsUpnpOver && device != null && device.getType() == 0
                && DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_IP_DOMAIN &&
                DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_DDNS &&
                DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_QUICK_DDNS &&
                DeviceAddManager.getSession().getRegisterMode() != DeviceAddManager.REGISTER_MODE_IP) {
            Intent intent = new Intent(getActivity(), DeviceDDNSSettingActivity.class);
            intent.putExtra("bundle_key", args);
            intent.putExtra("device", device);
            startActivityForResult(intent, 166);
        } else {
            int type = AppDefine.PlayType.preview.ordinal();
            AppContext.getPlayProvider().startPlay(args, type, getContext());
            new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
            getActivity().finish();
        }
    }

    @Override
    public void restore5(Bundle args) {
        if (getActivity() == null) {
            return;
        }

        LogHelper.d("blue", "goDoorLocalPreview", null);
        int type = AppDefine.PlayType.door.ordinal();
        AppContext.getPlayProvider().startPlay(args, type, getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    public void handleSafeModeChoice(CommonAlertDialog dialog, int which) {
        // Only `which` == 1 takes the continue path: the safe-mode flag set by the save click is
        // cleared, and the save is retried. Any other value opens a second dialog with upgrade
        // guidance and saves nothing.
        if (1 == which) {
            // 继续连接模式
            dialog.dismiss();
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
            mPresenter.finish();
        } else {
            // This inner dialog only informs; dismissing it leaves the original dialog's outcome
            // to its own button handling.
            new CommonAlertDialog.Builder(getActivity()).
                    setMessage(StringRes.login_device_how_to_upgrade).
                    setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show(true);
        }
    }

    @Override
    public void setEnabled(boolean isSupport) {
        // True hides the register-mode, serial, address, port, account and password rows. False
        // restores nothing, so once hidden these rows stay hidden.
        if (isSupport) {
            registerModeRow.setVisibility(View.GONE);
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }

    }

    public void onSetupDone() {

    }

    @Override
    public void setEnabled2(final boolean isSuccess) {
        // Runs one second after the call. It stops the countdown and swaps the form for the result
        // panel. Success keeps the panel's icon and tip from the layout; failure replaces them and
        // adds the retry bar.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownView.stopCountDown();
                contentLayout.setVisibility(View.GONE);
                tcmLayout.setVisibility(View.VISIBLE);
                countdownArea.setVisibility(View.GONE);
                addStatusLayout.setVisibility(View.VISIBLE);
                if (!isSuccess) {
                    addStatusBottom.setVisibility(View.VISIBLE);
                    addSuccessIcon.setBackgroundResource(DrawableRes2.devicemanager_adddevice_general_fail_n);
                    addSuccessTip.setText(StringRes.device_add_failed);
                }
            }
        }, 1000L);
    }

    @Override
    public void showDevice(DeviceEntity deviceEntity) {
        // Opens the time-zone page with the entity. Its result returns under request code 156 and
        // is passed to the presenter through `onActivityResult`.
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("deviceEntity", deviceEntity);
        intent.setClass(getActivity(), TimeZoneConfigActivity.class);
        startActivityForResult(intent, 156);
    }

    @Override
    public void showEmpty() {
        // Starts the waiting state. The save button is hidden and the form is replaced by the
        // countdown, with 60 passed as its time. Because this fragment is the listener, the
        // countdown's end reports failure through `onCountDownFinished`.
        saveText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        tcmLayout.setVisibility(View.VISIBLE);
        countdownArea.setVisibility(View.VISIBLE);
        addStatusLayout.setVisibility(View.GONE);
        countdownView.setCountdownTime(60);
        countdownView.setCountDownListener(this);
        countdownView.startCountDown();
    }

    @Override
    public void showTime(long delay) {
        if (getActivity() == null) {
            return;
        }

        // After the delay, the failure panel is shown and the password entry page opens for
        // request 165, unless the page has left its screen meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // `setEnabled2` posts again with its own one-second delay. The password page
                // therefore starts first, and the failure panel appears about a second after it.
                setEnabled2(false);
                Intent intent = new Intent();
                intent.setClass(getActivity(), TCMInputPwdActivity.class);
                startActivityForResult(intent, 165);
            }
        }, delay);
    }
}
