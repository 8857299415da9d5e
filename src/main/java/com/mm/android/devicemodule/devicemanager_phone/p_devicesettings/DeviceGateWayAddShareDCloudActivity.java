/*
 * Lets the user share a gateway device with another account: they type or scan the account, pick
 * areas in a list, toggle push notification, and tap the right title text to submit through
 * mPresenter.shareDevice. The presenter, created in initPresenter, reports back through the
 * ShareView callbacks, which refill the shared-user list and area list and clear the input after a
 * share. Account text, roomChecked, notifyChecked and the area selections are the shared state
 * that updateConfirmButton reads to enable submission. pendingCount tracks list updates against
 * share results, and on back a nonzero count posts refresh events to the home list with
 * sharedUserCount.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lechange.opensdk.api.client.ClientEnvironment;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceGateWaySharedDCloudListAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.share.ShareDCloudItem;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;

import app.contract.SharePresenter;
import app.contract.ShareView;

import app.devices.adapter.AreaRoomAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

import res.ColorRes2;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;

/**
 * T is bound to the interface SharePresenter, while initPresenter always creates the concrete
 * SharePresenter and casts it to T.
 */
public class DeviceGateWayAddShareDCloudActivity<T extends SharePresenter> extends
        BaseMvpActivity<T>
        implements ShareView, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    // 添加/删除分享成功，保存精细权限
    private static final int REQUEST_CODE_CHANGE_SHARE = 0x0de;
    // 扫描返回
    private static final int SCAN_CODE_RESULT = 124;
    // 分享列表
    private RecyclerView shareRecycler;
    // 分享给其他用户数量标题
    private TextView shareNumText;
    // 全局权限选择区域
    private LinearLayout roomLayout;
    /**
     * initView disables this row and dims it to half alpha.
     */
    private RelativeLayout shareBcfLayout;
    // 全局权限选择区域列表
    private ListView areaListView;
    // 搜索输入框
    private ClearPasswordEditText searchEdit;
    // 右侧分享按钮
    private TextView rightTitleText;
    // 精细权限移动选择界面
    private PopupWindow sharePopup;
    // 全局权限选择区域数据源
    private AreaRoomAdapter areaAdapter;
    // 共享的人列表数据源
    private DeviceGateWaySharedDCloudListAdapter sharedListAdapter;
    // 全局权限选择按钮
    private ImageView shareBcfImage;
    // 全局权限选择区域展开收起
    boolean roomChecked = false;

    boolean defaultChecked = true;
    // 推送通知按钮
    boolean notifyChecked = false;

    /**
     * Filled from mPresenter.isShareEnabled() during initData.
     */
    boolean hasPermission = false;
    // 分享结果码
    private int shareResultCode = Integer.MIN_VALUE;
    // 共享列表变更计数，非0时返回需通知首页刷新
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Adds one delete item to the right-side swipe menu of each row: 70dp wide, full row height,
     * white text over the delete background.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = UIUtils.dip2px(DeviceGateWayAddShareDCloudActivity.this, 70);
            SwipeMenuItem shareItem = new SwipeMenuItem(DeviceGateWayAddShareDCloudActivity.this).setBackground(ColorRes2.color_common_btn_delete_bg_h)
                    .setImage(DrawableRes2.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(shareItem);
        }
    };
    /**
     * Direction -1 with menu position 0 is the single right-side item added by swipeMenuCreator,
     * so a tap removes the friend at that adapter position through the presenter.
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            if (-1 == direction && 0 == menuPosition) { // 右侧按钮，删除
                mPresenter.removeShareFriend(sharedListAdapter.getData(adapterPosition));
            }
        }

    };
    // 通知刷新首页的共享人数
    private int sharedUserCount = 0;

    /**
     * Order matters: dispatchIntentData first gives the presenter the device data from the intent,
     * and areaAdapter must exist before onShareStart because showShareAreas writes into it.
     */
    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        initSharedList();
        areaAdapter = new AreaRoomAdapter(DeviceGateWayAddShareDCloudActivity.this,
                LayoutRes2.device_module_device_function_share_item,
                new AreaRoomAdapter.SelectionListener() {
                    @Override
                    public void onSelectionChanged() {
                        //根据可分享的 房间或者防区的 选中 情况，决定激活分享按钮的状态
                        DeviceGateWayAddShareDCloudActivity.this.updateConfirmButton();
                        // After each area selection change the submit state is rechecked and the
                        // soft keyboard is hidden for the area list's window.
                        InputMethodManager imm = (InputMethodManager) ClientEnvironment
                                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (null != imm) {
                            imm.hideSoftInputFromWindow(areaListView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
        mPresenter.onShareStart();

        // 获取是否有分享的权限
        hasPermission = mPresenter.isShareEnabled();

        //推送通知按钮初始化
        final ImageView notifyView = findViewById(IdRes2.share_notification);
        // Flips the selected state and copies it into notifyChecked, which becomes the third
        // argument of the ShareDCloudItem on submit.
        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyView.setSelected(!notifyView.isSelected());
                notifyChecked = notifyView.isSelected();
                updateConfirmButton();
            }
        });

        //全局权限选择按钮
        shareBcfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the selection to true instead of toggling it, so every tap leaves
                // roomChecked true and the area layout visible.
                shareBcfImage.setSelected(true);
                roomChecked = shareBcfImage.isSelected();
                //选择区域显示
                roomLayout.setVisibility(roomChecked ? View.VISIBLE : View.GONE);
                updateConfirmButton();
            }
        });

        //默认为选中的
        ImageView defaultCheckView = (ImageView) findViewById(IdRes2.share_check);
        // The default check view starts selected; nothing below changes it.
        defaultCheckView.setSelected(true);
    }

    /**
     * Each row's more button opens the per-user popup for that ShareFriendInfo; afterwards sharing
     * is re-enabled on the presenter.
     */
    private void initSharedList() {
        // The cast holds because initPresenter always creates a SharePresenter.
        sharedListAdapter = new DeviceGateWaySharedDCloudListAdapter(LayoutRes2.device_module_device_function_share_dcloud_list_item, (com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SharePresenter) mPresenter,
                new DeviceGateWaySharedDCloudListAdapter.OnShareMoreClickListener() {
                    @Override
                    public void onMoreClick(View view, ShareFriendInfo shareFriendInfo) {
                        showSharePopup(view, shareFriendInfo);
                    }
                }
        );
        mPresenter.setShareEnabled(true);
    }

    /**
     * measure(0, 0) uses unspecified specs, giving the popup its natural height. Example: screen
     * 1920, anchor top y 1600, anchor height 120, so 200 px remain below; a 300 px popup gives 200
     * < 300, so it goes above.
     */
    private boolean shouldShowPopupAbove(View evFrom, View popupView) {
        int[] location = getLocationInWindow(evFrom);
        int evFromHeight = evFrom.getHeight();
        int screenHeight = DisplayUtil.getScreenHeight(this);
        popupView.measure(0, 0);
        int popupViewHeight = popupView.getMeasuredHeight();
        // 如果距离底部的高度较小，则在上面显示,否则在下面显示
        return screenHeight - location[1] - evFromHeight < popupViewHeight;
    }

    /**
     * Returns [x, y] of the view's top-left corner in window coordinates.
     */
    private int[] getLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * A fresh PopupWindow is built on every call. The window is dimmed to 0.7 while it shows and
     * restored to 1.0 in the dismiss listener.
     */
    private void showSharePopup(View evFrom, final ShareFriendInfo shareFriendInfo) {
        sharePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = LayoutInflater.from(this).inflate(LayoutRes2.device_module_device_share_setting, null);
        sharePopup.setContentView(popupView);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setOutsideTouchable(true);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DeviceGateWayAddShareDCloudActivity.this.setWindowAlpha(1.0f);
            }
        });
        // Cancel-share dismisses the popup first and then asks the presenter to remove this
        // friend.
        View btnDeleteShare = popupView.findViewById(IdRes2.device_manager_cancel_share);
        btnDeleteShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                mPresenter.removeShareFriend(shareFriendInfo);
            }
        });
        View btnSetShare = popupView.findViewById(IdRes2.device_manager_setting);
        btnSetShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                openChangeShare(shareFriendInfo);
            }
        });
        View line = popupView.findViewById(IdRes2.line);
        // The permission-setting button and its divider show only when the share device's cloud
        // device has type 11; otherwise only the delete action is offered.
        if (null != mPresenter.getShareDevice() && null != mPresenter.getShareDevice().getCloudDevice() && mPresenter.getShareDevice().getCloudDevice().getDeviceType() == 11){
            btnSetShare.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            btnSetShare.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        int[] location = getLocationInWindow(evFrom);
        int x = location[0],y = location[1];
        setWindowAlpha(0.7f);
        // shouldShowPopupAbove also measures popupView, which makes getMeasuredHeight valid in the
        // above-anchor branch.
        boolean showAbove = shouldShowPopupAbove(evFrom, popupView);
        if (showAbove) {
            popupView.findViewById(IdRes2.pop_bg_arrow).setVisibility(View.GONE);
            popupView.findViewById(IdRes2.pop_bg_arrow_down).setVisibility(View.VISIBLE);
            // Places the popup at the anchor's x and at its top y minus the popup height, so the
            // popup's bottom edge meets the anchor's top, with the downward arrow shown.
            sharePopup.showAtLocation(evFrom, Gravity.START | Gravity.TOP, x, y - popupView.getMeasuredHeight());
        } else {
            // Below the anchor it drops down shifted up 7dp, with the upward arrow shown.
            sharePopup.showAsDropDown(evFrom, 0, -UIUtils.dip2px(this, 7));
            popupView.findViewById(IdRes2.pop_bg_arrow).setVisibility(View.VISIBLE);
            popupView.findViewById(IdRes2.pop_bg_arrow_down).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the friend by account in the presenter's list, and the first match wins.
     * matchedUser stays null when shareUser is null or no account matches. The result returns
     * under REQUEST_CODE_CHANGE_SHARE.
     */
    private void openChangeShare(ShareFriendInfo shareUser) {
        // 从已分享列表中查找同一账号的用户，找不到时为 null
        ShareFriendInfo matchedUser = null;
        if (null != shareUser) {
            for (ShareFriendInfo info : mPresenter.getShareFriends()) {
                if (info.getAccount().equals(shareUser.getAccount())) {
                    matchedUser = info;
                    break;
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DeviceGateWayChangeShareDCloudActivity.class);
        // The deviceSN extra is taken from the share device's getIp().
        intent.putExtra("deviceSN", mPresenter.getShareDevice().getIp());
        intent.putExtra("shareUsers", mPresenter.getShareFriends());
        intent.putExtra("shareUser", matchedUser);
        intent.putExtra("shareDevice", mPresenter.getShareDevice());
        goToActivityForResult(intent, REQUEST_CODE_CHANGE_SHARE);
    }

    /**
     * 查看已分享给的用户列表
     *
     * @param shareUsers 已分享给的的人列表
     */
    @Override
    public void showShareFriends(List<ShareFriendInfo> shareUsers) {
        // Sets the list height explicitly to 60dp per user, so 3 users give 180dp.
        shareRecycler.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                shareUsers.size() * UIUtils.dp2px(ClientEnvironment.getContext(), 60)));

        sharedListAdapter.refreshDatas(shareUsers);
        shareRecycler.setAdapter(sharedListAdapter);
        // Each list refresh raises pendingCount; showShareItem and showShareCounts each lower it,
        // and the back handler checks for zero.
        pendingCount.getAndIncrement();
        sharedUserCount =  shareUsers.size();
        // shareResultCode keeps its Integer.MIN_VALUE marker until showShareCounts runs, so the
        // header text is set here only after a count result has arrived.
        if (Integer.MIN_VALUE != shareResultCode) {
            shareNumText.setText(getString(StringRes2.device_function_shared_user));
        }
    }

    /**
     * 隐藏分享操作区域. -- 不做
     */
    @Override
    public void hideShare() {

    }

    /***********************************************************************
     ********* textwatcher
     *********************************************************************/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any edit to the account field rechecks whether submission is allowed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateConfirmButton();
    }

    /**
     * Preselects the first area, forces partial permission on (roomChecked true, area layout
     * shown), and sizes the list to 50dp per area, so 4 areas give 200dp.
     */
    @Override
    public void showShareAreas(List<AreaRoomBean> areas) {
        if (null != areas && areas.size() > 0) {
            areas.get(0).setSelected(true);
        }
        //部分权限，默认为选中
        shareBcfImage.setSelected(true);
        roomChecked = true;
        roomLayout.setVisibility(View.VISIBLE);
        areaListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                areas.size() * UIUtils.dp2px(ClientEnvironment.getContext(), 50)));
        areaAdapter.setData(areas);
        areaListView.setAdapter(areaAdapter);
        areaAdapter.notifyDataSetChanged();
        // Runs after the adapter holds the new data, so the preselected first area counts toward
        // enabling submit.
        updateConfirmButton();
    }

    /**
     * 分享结果.
     *
     * @param result  分享结果 0:成功 其他失败
     * @param account 分享用户的ID
     */
    @Override
    public void showShareItem(int result, String account, String password, ShareDCloudItem shareItem) {
        //完成
        pendingCount.getAndDecrement();
        mPresenter.setShareEnabled(true);
        searchEdit.setText("");
    }

    /**
     * 已分享的数量
     *
     * @param cntInt
     * @param shareResult 分享结果 0:成功 其他失败
     */
    @Override
    public void showShareCounts(int cntInt, int shareResult) {
        shareNumText.setText(getString(StringRes2.device_function_shared_user));
        this.shareResultCode = shareResult;
        pendingCount.getAndDecrement();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.device_module_device_gateway_function_add_share);
    }

    /**
     * Creates the concrete presenter with this activity as both context and view.
     */
    @Override
    protected void initPresenter() {
        mPresenter = (T) new com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SharePresenter<>(this, this);
    }

    /**
     * Submit starts disabled at half alpha until updateConfirmButton allows it; the account field
     * is capped at 64 characters.
     */
    @Override
    protected void initView() {
        // 标题栏
        ImageView titleBack = (ImageView) findViewById(IdRes2.title_left_image);
        titleBack.setOnClickListener(this);
        rightTitleText = (TextView)findViewById(IdRes2.title_right_text);
        rightTitleText.setOnClickListener(this);
        rightTitleText.setEnabled(false);
        rightTitleText.setAlpha(0.5f);

        searchEdit = (ClearPasswordEditText) findViewById(IdRes2.device_function_add_share_edittext);
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        searchEdit.setHint(getResources().getString(StringRes2.device_function_add_share_hint));

        searchEdit.addTextChangedListener(this);
        areaListView = (ListView) findViewById(IdRes2.test_mode_area_list);
        areaListView.setOnItemClickListener(this);
        shareRecycler = (RecyclerView) findViewById(IdRes2.share_list);
        shareRecycler.setLayoutManager(new LinearLayoutManager(this));

        //已共享用户
        shareNumText = (TextView) findViewById(IdRes2.share_to_other_num_tv);
        findViewById(IdRes2.scan_btn).setOnClickListener(this);

        shareBcfImage = (ImageView) findViewById(IdRes2.share_bcf);
        roomLayout = (LinearLayout) findViewById(IdRes2.room);
        shareBcfLayout = (RelativeLayout) findViewById(IdRes2.share_bcf_rl);
        shareBcfLayout.setEnabled(false);
        shareBcfLayout.setAlpha(0.5f);

        shareBcfImage.setSelected(true);
    }

    /**
     * 更新确认按钮的状态
     *
     * @return true 表示可以被点击，false 表示不可以适点击
     */
    private boolean updateConfirmButton() {
        boolean chkChickedFlag = false;
        boolean anyChecked = true;
        boolean shouldAnyAdaptersChecked = roomChecked;
        boolean accountNotBlank = !TextUtils.isEmpty(searchEdit.getText().toString().trim());
        if (shouldAnyAdaptersChecked) {
            anyChecked = false;
            //至少选中一个区域
            for (AreaRoomBean roomBean : areaAdapter.getData()) {
                if (roomBean.isSelected()) {
                    anyChecked = true;
                    break;
                }
            }
        }
        //账号存在 并且至少选中一个管理项（防区、全局权限）
        chkChickedFlag = accountNotBlank && anyChecked && shouldAnyAdaptersChecked;
        //更新 分享或者 取消分享按钮的状态信息
        if (chkChickedFlag) {  //输入账户 并且 选项框被勾选 下按钮可用
            rightTitleText.setEnabled(true);
            rightTitleText.setAlpha(1f);
        } else {
            rightTitleText.setEnabled(false);
            rightTitleText.setAlpha(0.5f);
        }
        return chkChickedFlag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Fine-permission save success re-enables sharing. A scan result's "result" extra is written
     * into the account field, which triggers the TextWatcher check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_CHANGE_SHARE == requestCode && Activity.RESULT_OK == resultCode) {  //保存精细权限成功
            mPresenter.setShareEnabled(true);
        } else if (SCAN_CODE_RESULT == requestCode && Activity.RESULT_OK == resultCode) {
            //扫描返回
            String result = data.getStringExtra("result");
            searchEdit.setText(result);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // A nonzero pendingCount posts the home-list refresh event and a share-count event
            // carrying sharedUserCount before finishing. Example: one list refresh and one count
            // result bring it back to 0, so no events are sent.
            if (pendingCount.get() != 0) {
                //通知主页刷新列表
                new DeviceManagerCommonEvent("device_refresh_home_list").notifyEvent(true);
                Bundle bundle = new Bundle();
                bundle.putInt("device_shared_num", sharedUserCount);
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_share_num", bundle));
            }
            finish();
        } else if (id == IdRes2.title_right_text) {
            if (updateConfirmButton()) {  //检查输入的数据和选中的条目是否可以提交
                //进行共享
                ShareInfo shareInfo = new ShareInfo();
                String areaIds = "";
                String roomIds = "";
                List<String> roomArrs = new ArrayList<>();
                // Submission is reached only when updateConfirmButton is true, so roomChecked is
                // true and at least one area is selected; roomIds and areaIds are built
                // identically.
                List<AreaRoomBean> areaRooms = areaAdapter.getData();
                // 处理全局权限数据
                if (null != areaRooms && areaRooms.size() > 0) {  //存在区域数据
                    for (AreaRoomBean area : areaRooms) {
                        if (area.isSelected()) {
                            roomArrs.add(area.getId() + "");
                            roomIds += area.getId() + ",";
                            areaIds += area.getId() + ",";
                        }
                    }
                    // All selected collapses both to "-1"; otherwise the trailing comma is cut.
                    // Example: areas 3, 5, 8 with 3 and 8 selected give "3,8", and all three give
                    // "-1".
                    if (roomArrs.size() > 0) {  //选中的个数大于0了，如果全选了 id为-1
                        if (areaRooms.size() == roomArrs.size()) {
                            roomIds = "-1";
                            areaIds = "-1";
                        } else  {   //去掉末尾的逗号
                            roomIds = roomIds.substring(0, roomIds.length() - 1);
                            areaIds = areaIds.substring(0, areaIds.length() - 1);
                        }
                    }
                }
                // Because roomChecked is true on this path, the id strings are always passed as
                // built.
                shareInfo.setShareDCloudItem(
                        new ShareDCloudItem(
                                roomChecked ? roomIds : "",
                                roomChecked ? areaIds : "",
                                notifyChecked
                        )
                );
                mPresenter.shareDevice(
                        searchEdit.getText().toString().trim(), this, shareInfo);
            }

        } else if (id == IdRes2.scan_btn) {
            //扫码 -- 打开二维码扫描界面
            if(HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
                Intent settintIntent = new Intent(this, CaptureActivity.class);
                settintIntent.putExtra("type","homeDeviceShare");
                startActivityForResult(settintIntent, SCAN_CODE_RESULT);
            }else {
                // The app name comes from the manifest meta-data key "app_name" and stays empty if
                // the package lookup throws; it fills the camera-permission message.
                String appname = "";
                try {
                    PackageManager packageManager = getPackageManager();
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(
                            getPackageName(),
                            android.content.pm.PackageManager.GET_META_DATA);
                    appname = appInfo.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String permission = String.format(getString(StringRes2.permission_camera_tips), appname);
                new CommonAlertDialog.Builder(this)
                        .setMessage(permission)
                        .setPositiveButton(StringRes2.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // The positive button requests the camera permission. A grant
                                // opens the scanner exactly as the direct path does, and a refusal
                                // only shows a toast.
                                HiPermission.create(DeviceGateWayAddShareDCloudActivity.this).checkSinglePermission(Manifest.permission.CAMERA,
                                        new PermissionCallback() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                                // After a refusal the scanner is not opened.
                                                Toast.makeText(DeviceGateWayAddShareDCloudActivity.this,
                                                        StringRes2.permission_refused_tips, Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                Intent settintIntent = new Intent(DeviceGateWayAddShareDCloudActivity.this, CaptureActivity.class);
                                                settintIntent.putExtra("type","homeDeviceShare");
                                                startActivityForResult(settintIntent, SCAN_CODE_RESULT);
                                            }

                                        });
                            }
                        })
                        .show();
            }

        }
    }

    /**
     * Only forwards the event to the base class.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
    }

    /**
     * Sets the window alpha. On devices whose manufacturer string is exactly "huawei" or "HUAWEI"
     * it also adds FLAG_DIM_BEHIND for alpha below 1 and clears it at 1. The popup calls this with
     * 0.7 on show and 1.0 on dismiss.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        String manufacturer = Build.MANUFACTURER;
        if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
            if (alpha == 1) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        getWindow().setAttributes(params);
    }

}
