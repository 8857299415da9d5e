/*
 * Shares a device with another account and lists the accounts it is already shared with. The user
 * types or scans an account and toggles permission groups; confirm then sends the trimmed account
 * and a comma-joined permission string to the presenter. The presenter answers through the
 * ShareFriendView callbacks, which refill the list, update the "count of max" label, adjust which
 * groups are offered and report errors as toasts or dialogs. Each row's more button opens a popup
 * whose action passes that row's friend to addShareFriend. A counter raised by list callbacks and
 * lowered by status callbacks decides whether leaving the screen posts refresh events.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSharePresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSharedDCloudListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;

import app.contract.ShareDevicePresenter;
import app.contract.ShareFriendView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceAddShareActivity<T extends ShareDevicePresenter> extends BaseMvpActivity<T> implements ShareFriendView, View.OnClickListener, TextWatcher {


    private PopupWindow sharePopup;
    private ClearPasswordEditText shareEditText;
    private View previewArea;
    private ImageView previewCheck;
    private ImageView messageReceiveCheck;
    private ImageView deviceOperateCheck;
    private TextView confirmButton;
    private DeviceSharedDCloudListAdapter shareAdapter;
    private RecyclerView shareList;
    private TextView shareNumText;
    /**
     * Last share count reported by showFriends or showFriendStatus. It is compared with
     * maxShareNum on confirm and is sent in the share-number event on exit.
     */
    private int currentShareNum = 0;
    /**
     * Integer.MIN_VALUE marks that no maximum has arrived yet from showFriendStatus, and
     * showFriends skips the label until then. Confirm compares against it too: before the status
     * callback, 0 >= MIN_VALUE holds, so the max toast is shown instead of sharing.
     */
    private int maxShareNum = Integer.MIN_VALUE;
    /**
     * Raised by showFriends and lowered by showFriendStatus and showFriendInfo. When the left
     * title button is pressed, a non-zero value is the condition for posting the refresh events.
     */
    private AtomicInteger pendingChangeCount = new AtomicInteger(0);
    private View videoPlaybackArea;
    private ImageView playbackCheck;

    /**
     * Confirm stays disabled while this is false. Preview has no click listener, so this stays
     * true as long as preview remains selected.
     */
    private boolean isAnyTypeChecked() {
        return previewCheck.isSelected()
                || messageReceiveCheck.isSelected()
                || deviceOperateCheck.isSelected()
                || playbackCheck.isSelected();
    }

    /**
     * Each selected group appends its keys with a leading comma, and the first comma is then cut
     * off. Example: with preview and playback selected the builder holds
     * ",realtime,videoMonitor,localVideoRecord,videoRecord,cloudRecordManage", which is returned
     * as "realtime,videoMonitor,localVideoRecord,videoRecord,cloudRecordManage".
     */
    private String buildSharePermissions() {
        StringBuilder permissionBuilder = new StringBuilder();
        if (previewCheck.isSelected()) {
            permissionBuilder.append(",realtime,videoMonitor");
        }
        if (messageReceiveCheck.isSelected()) {
            permissionBuilder.append(",alarmMsg,alarmManage");
        }
        if (deviceOperateCheck.isSelected()) {
            permissionBuilder.append(",configure,seniorConfigure");
        }
        if (playbackCheck.isSelected()) {
            permissionBuilder.append(",localVideoRecord,videoRecord,cloudRecordManage");
        }
        String permission = permissionBuilder.toString();
        // substring(1) would throw on an empty builder, so with no group selected the empty text
        // is returned unchanged.
        if (TextUtils.isEmpty(permissionBuilder)) {
            return permission;
        }
        return permission.substring(1);
    }

    private View permissionArea;

    @Override
    public void showFriendCount(int visibility) {
        // The presenter passes a View visibility constant that is applied directly to the
        // permission block.
        permissionArea.setVisibility(visibility);
    }

    @Override
    public void showFriendInfo(int type, String sn, String name) {
        // Reaching this callback lowers the counter, re-enables sharing and clears the input.
        // Clearing fires afterTextChanged, which disables confirm again.
        pendingChangeCount.getAndDecrement();
        mPresenter.setShareEnabled(true);
        shareEditText.setText("");
    }

    /**
     * Coordinates come from getLocationInWindow, so they are relative to the window: index 0 is x
     * and index 1 is y.
     */
    private int[] getLocationOnScreen(View view) {

        int[] mTempLocation = new int[2];
        view.getLocationInWindow(mTempLocation);

        return mTempLocation;
    }

    /**
     * Measures the popup with UNSPECIFIED specs so that its natural height is known before it is
     * shown; showSharePopup later reads that same measured height. Example: screen 2000, anchor y
     * 1700, anchor height 150 gives 150 below the anchor, and a 300-pixel popup therefore goes
     * above.
     */
    private boolean shouldShowPopupAbove(View anchorView, View popupView) {

        int[] anchorLocation = getLocationOnScreen(anchorView);

        int anchorHeight = anchorView.getHeight();

        int screenHeight = DisplayUtil.getScreenHeight(this);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int distanceToBottom = screenHeight - anchorLocation[1] - anchorHeight;

        return distanceToBottom < popupHeight;
    }

    /**
     * setCancelable(false) keeps the tip up until the dialog's own controls close it; it is shown
     * through the support fragment manager under the tag "UpdateTipDialog".
     */
    private void showUpgradeTipDialog() {
        UpdateTipDialog singleInstanceDialog = new UpdateTipDialog(DeviceAddShareActivity.this);
        //不可点击空白区域消失
        singleInstanceDialog.setCancelable(false);
        singleInstanceDialog.show(getSupportFragmentManager(), "UpdateTipDialog");
    }
    /**
     * Non-cancelable share-failure dialog. Cancel only dismisses it, and the positive button opens
     * the page returned by the fragment provider's getUpgradePage.
     */
    private void showShareFailedUpgradeDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessageTitle(getResources().getString(StringRes.share_failed));
        builder.setMessageGravity(Gravity.LEFT);
        builder.showTitle(true);
        builder.setMessage(StringRes.share_tip_upgrade)
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(StringRes.upgreade, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                goToActivity(AppContext.getFragmentProvider().getUpgradePage());
            }
        })
                .show();
    }

    /**
     * Builds a fresh popup for the tapped row, dims the window and places the popup above or below
     * the row depending on the space left beneath it. The arrow views are swapped so that the
     * arrow points at the row.
     */
    private void showSharePopup(View view, final ShareFriendInfo info) {
        sharePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View share = LayoutInflater.from(this).inflate(LayoutRes.device_module_device_share_setting, null);
        sharePopup.setContentView(share);
        sharePopup.setBackgroundDrawable(new ColorDrawable(0));
        sharePopup.setOutsideTouchable(true);
        // Restores full window alpha however the popup closes, which undoes the 0.7 dim applied
        // before showing.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        share.findViewById(IdRes2.device_manager_cancel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then the row's friend is handed to the presenter's
                // addShareFriend.
                sharePopup.dismiss();
                mPresenter.addShareFriend(info);
            }
        });
        View settingView =  share.findViewById(IdRes2.device_manager_setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        View lineView = share.findViewById(IdRes2.line);

        if ((mPresenter).getDevice() != null
                && (mPresenter).getDevice().getCloudDevice() != null
                && (mPresenter).getDevice().getCloudDevice().getDeviceType() == 11) {
            settingView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        //计算位置
        int[] location = getLocationOnScreen(view);

        int x = location[0];
        int y = location[1];

        // The window is dimmed before the popup appears; the dismiss listener above brings it back
        // to 1.
        setWindowAlpha(0.7f);
        // Above the row, the downward arrow is shown and y is moved up by the popup's measured
        // height so that its bottom edge meets the row's top. The height is valid because
        // shouldShowPopupAbove has just measured this view.
        if (shouldShowPopupAbove(view, share)) {
            share.findViewById(IdRes2.pop_bg_arrow).setVisibility(View.GONE);
            share.findViewById(IdRes2.pop_bg_arrow_down).setVisibility(View.VISIBLE);
            sharePopup.showAtLocation(view, Gravity.TOP | Gravity.START, x, y - share.getMeasuredHeight());
        } else {

            // Below the row, the popup drops down and is shifted up by 7dp so that its upward
            // arrow overlaps the row.
            sharePopup.showAsDropDown(view, 0, -UIUtils.dip2px(this, 7));
            share.findViewById(IdRes2.pop_bg_arrow).setVisibility(View.VISIBLE);
            share.findViewById(IdRes2.pop_bg_arrow_down).setVisibility(View.GONE);
        }
    }

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int height = LinearLayout.LayoutParams.MATCH_PARENT;
            int width = UIUtils.dip2px(DeviceAddShareActivity.this, 70);
            SwipeMenuItem item = new SwipeMenuItem(DeviceAddShareActivity.this)
                    .setBackground(ColorRes.color_common_btn_delete_bg_h)
                    .setImage(DrawableRes2.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            rightMenu.addMenuItem(item);
        }
    };

    private OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            //右侧菜单的第一项
            if (direction == -1 && menuPosition == 0) {
                mPresenter.addShareFriend(shareAdapter.getData(adapterPosition));
            }
        }
    };

    @Override
    protected void initData() {
        // The intent reaches the presenter before sharing is enabled. The adapter receives the
        // presenter cast to DeviceSharePresenter, which holds because initPresenter creates one;
        // it is attached to the list only in showFriends.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.setShareEnabled(true);
        shareAdapter = new DeviceSharedDCloudListAdapter(LayoutRes.device_module_device_function_share_dcloud_list_item, (DeviceSharePresenter)mPresenter, new DeviceSharedDCloudListAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(View view, ShareFriendInfo info) {
                showSharePopup(view, info);
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_add_share);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast relies on DeviceSharePresenter fitting whatever T the activity is
        // used with.
        mPresenter = (T)new DeviceSharePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(IdRes2.title_left_image)).setOnClickListener(this);
        confirmButton = (TextView) findViewById(IdRes2.title_right_text);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled at half alpha until updateSubmitState sees non-blank text and a
        // checked group.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        shareEditText = (ClearPasswordEditText) findViewById(IdRes2.device_function_add_share_edittext);
        // Input longer than 64 characters is cut off by the length filter.
        shareEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        shareEditText.setHint(getResources().getString(StringRes.device_function_add_share_hint));
        shareEditText.addTextChangedListener(this);
        previewArea = findViewById(IdRes2.rl_preview_area);
        previewCheck = (ImageView) findViewById(IdRes2.preview_check);
        // Preview starts selected and dimmed with no click listener, so the user cannot toggle it;
        // only setSearchEnabled(true) clears it.
        previewCheck.setSelected(true);
        previewCheck.setAlpha(0.5f);
        messageReceiveCheck = (ImageView) findViewById(IdRes2.message_receive_check);
        messageReceiveCheck.setOnClickListener(this);
        messageReceiveCheck.setSelected(true);
        deviceOperateCheck = (ImageView) findViewById(IdRes2.device_operate_check);
        deviceOperateCheck.setOnClickListener(this);
        deviceOperateCheck.setSelected(true);
        videoPlaybackArea = findViewById(IdRes2.video_playback_area);
        playbackCheck = (ImageView) findViewById(IdRes2.playback_check);
        playbackCheck.setOnClickListener(this);
        playbackCheck.setSelected(true);
        permissionArea = findViewById(IdRes2.permission_area);
        findViewById(IdRes2.scan_btn).setOnClickListener(this);
        shareList = (RecyclerView) findViewById(IdRes2.share_list);
        shareList.setLayoutManager(new LinearLayoutManager(this));
        shareNumText = (TextView) findViewById(IdRes2.share_to_other_num_tv);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true hides the playback group and deselects it, which drops its keys from the permission
        // string. false changes nothing, so a hidden group does not come back.
        if (refreshing) {
            videoPlaybackArea.setVisibility(View.GONE);
            playbackCheck.setSelected(false);
        }
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        // true hides the preview group and deselects it, which drops its keys from the permission
        // string; false leaves it as it is.
        if (enabled) {
            previewArea.setVisibility(View.GONE);
            previewCheck.setSelected(false);
        }
    }

    @Override
    public void showFriends(List<ShareFriendInfo> friends) {
        // The adapter is set on the list on every call, so the list first appears with the first
        // callback.
        shareAdapter.refreshDatas(friends);
        shareList.setAdapter(shareAdapter);
        pendingChangeCount.getAndIncrement();
        currentShareNum = friends.size();
        // The "count of max" label is written only after showFriendStatus has supplied a real
        // maximum.
        if (maxShareNum != Integer.MIN_VALUE) {
            shareNumText.setText(String.format(getString(StringRes.home_module_device_shared_num_of_all), friends.size(),maxShareNum));
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showFriendStatus(int count, int maxCount) {
        // Updates the label and stores both numbers for the confirm limit check, then lowers the
        // counter that showFriends raised.
        shareNumText.setText(String.format(getString(StringRes.home_module_device_shared_num_of_all), count,maxCount));
        maxShareNum = maxCount;
        currentShareNum = count;
        pendingChangeCount.getAndDecrement();
    }
    /**
     * Applies alpha to the whole activity window to dim it behind the popup. When the manufacturer
     * string is exactly "huawei" or "HUAWEI" it also toggles FLAG_DIM_BEHIND, and only an alpha of
     * exactly 1f clears that flag.
     */
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        String mTag = Build.MANUFACTURER; //手机品牌
        if ("huawei".equals(mTag) || "HUAWEI".equals(mTag)) {
            if(alpha==1f){
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }else{
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        getWindow().setAttributes(lp);
    }

    @Override
    public void setShareEnabled(boolean enabled) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124 matches both scanner launches below. The scanned "result" extra fills the input,
        // which runs afterTextChanged and re-evaluates confirm.
        if (requestCode == 124 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            shareEditText.setText(result);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // On exit, a non-zero counter triggers a home-list refresh event and an EventBus post
            // that carries the latest share count.
            if (pendingChangeCount.get() != 0) {
                //刷新设备列表分享图标
                new DeviceManagerCommonEvent("device_refresh_home_list").notifyEvent(true);
                Bundle bundle = new Bundle();
                bundle.putInt("device_shared_num", currentShareNum);
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_share_num", bundle));
            }
            finish();
        } else if (id == IdRes2.title_right_text) {
            // The limit is checked locally before anything is sent to the presenter.
            if (currentShareNum >= maxShareNum){
                Toast.makeText(this, getString(StringRes.device_function_add_share_max), Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.shareDevice(shareEditText.getText().toString().trim(),buildSharePermissions(), this);
            }
        } else if (id == IdRes2.message_receive_check) {
            // Toggles the group, then re-evaluates confirm, since unchecking the last group must
            // disable it.
            v.setSelected(!v.isSelected());
            updateSubmitState();
        } else if (id == IdRes2.device_operate_check) {
            v.setSelected(!v.isSelected());
            updateSubmitState();
        } else if (id == IdRes2.playback_check) {
            v.setSelected(!v.isSelected());
            updateSubmitState();
        } else if (id == IdRes2.scan_btn) {
            // Without camera permission, an explanation naming the app from the "app_name"
            // metadata is shown first. Its next button requests the permission: a grant opens the
            // scanner and a denial shows a toast. If permission is already granted, the scanner
            // opens directly.
            if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
                String alarm;
                try {
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

                    alarm = appInfo.metaData.getString("app_name");

                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, the message is formatted without an app name.
                    alarm = "";
                    e.printStackTrace();
                }
                String message = String.format(getString(StringRes.permission_camera_tips), alarm);
                new CommonAlertDialog.Builder(this).setMessage(message).setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        HiPermission.create(DeviceAddShareActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback(){
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Toast.makeText(DeviceAddShareActivity.this, StringRes.permission_refused_tips, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(DeviceAddShareActivity.this, CaptureActivity.class);
                                intent.putExtra("type","homeDeviceShare");
                                startActivityForResult(intent,124);
                            }
                        });
                    }
                }).show();

            } else {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type","homeDeviceShare");
                startActivityForResult(intent,124);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Non-cancelable notice with a single button that only dismisses it.
     */
    private void showDc2ImDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessageTitle(getResources().getString(StringRes.common_msg_title));
        builder.setMessage(getResources().getString((StringRes.account_dc_2_im)));
        builder.setMessageGravity(Gravity.LEFT);
        builder.showTitle(true);
        builder.setPositiveButton(StringRes.account_upgrade_known,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Non-cancelable share-failure notice for an account exception, with a single dismiss button.
     */
    private void showAccountExceptionDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessageTitle(getResources().getString(StringRes.share_failed));
        builder.setMessage(getResources().getString((StringRes.account_exception)));
        builder.setMessageGravity(Gravity.LEFT);
        builder.showTitle(true);
        builder.setPositiveButton(StringRes.common_button_know,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show(true);
    }

    @Override
    public void showError(int i) {
        // Codes 1 and -1 show a plain failure toast when upgrades are disabled; otherwise 1 opens
        // the share-failed upgrade dialog and -1 opens UpdateTipDialog. Code 2 shows the
        // account-exception dialog, 3 shows the notice from showDc2ImDialog, and any other code
        // shows the failure toast.
        if (i == 1) {
            if (!(AppContext.getPreferenceProvider().isUpgradeEnabled())) {
                showToastInfo(StringRes.mobile_common_share_result_failed);
            } else {
                showShareFailedUpgradeDialog();
            }
        }else if (i == 2) {
            showAccountExceptionDialog();
        } else if (i == 3){
            showDc2ImDialog();
        } else if (i == -1){
            if (!(AppContext.getPreferenceProvider().isUpgradeEnabled())) {
                showToastInfo(StringRes.mobile_common_share_result_failed);
            } else {
                showUpgradeTipDialog();
            }
        } else {
            showToastInfo(StringRes.mobile_common_share_result_failed);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSubmitState();
    }

    /**
     * Confirm is enabled only when the trimmed input is non-empty and at least one group is
     * checked. For example, input of only spaces keeps it disabled at half alpha.
     */
    private void updateSubmitState() {
        if (shareEditText.getText().toString().trim().length() == 0 || !isAnyTypeChecked()) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

}
