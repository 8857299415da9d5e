/*
 * Builds the screen that edits what an existing friend may do on a shared gateway, then sends the
 * result through the share presenter. initView binds the views, and initData then fills the
 * account and the notify and room choices from the friend's stored JSON settings. showShareAreas
 * loads the selectable areas. refreshConfirmState is rerun after every text, area or check change
 * and decides whether the confirm button is live. On confirm, onClick builds a ShareDCloudItem
 * from the selected area ids and the notify flag, and calls shareDevice. showShareItem hands the
 * outcome back to the caller and closes the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceGateWaySharedDCloudListAdapter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.share.ShareDCloudItem;
import com.mm.android.mobilecommon.entity.share.ShareDCloudItemTemp;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import app.contract.SharePresenter;
import app.contract.ShareView;

import app.devices.adapter.AreaRoomAdapter;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceGateWayChangeShareDCloudActivity<T extends SharePresenter> extends BaseMvpActivity<T>
        implements ShareView, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private AtomicInteger requestCounter = new AtomicInteger(0);
    private TextView confirmButton;
    private AreaRoomAdapter areaAdapter;
    private DeviceGateWaySharedDCloudListAdapter sharedListAdapter;
    private ClearPasswordEditText accountEdit;
    private SwipeRecyclerView shareListView;
    private ListView areaListView;
    private ImageView bcfCheck;
    /**
     * Follows bcfCheck's selection. When false, the confirm button stays disabled, the room
     * section is hidden and no area ids are sent.
     */
    boolean roomSelected = false;
    boolean checkSelected = true;
    /**
     * Follows the notify toggle and is sent as the third ShareDCloudItem argument.
     */
    boolean notifySelected = false;
    private RelativeLayout bcfLayout;
    private TextView shareNumText;
    private int menuPosition = Integer.MIN_VALUE;


    /**
     * Adds a single 70dp delete item to the right-hand menu. Its height is -1, the value of
     * ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = UIUtils.dip2px(DeviceGateWayChangeShareDCloudActivity.this, 70);
            SwipeMenuItem btnItem = new SwipeMenuItem(DeviceGateWayChangeShareDCloudActivity.this)
                    .setBackground(ColorRes.color_common_btn_delete_bg_h)
                    .setImage(DrawableRes2.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(-1);

            rightMenu.addMenuItem(btnItem);
        }
    };

    /**
     * Removes the friend at the swiped row, but only for direction -1 and menu item 0. The creator
     * above adds only that one item.
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            // This is the item's index inside the menu, not the list row. The row index comes from
            // position.
            int menuPosition = menuBridge.getPosition();
            if (direction == -1) {
                if (menuPosition == 0) {
                    mPresenter.removeShareFriend(sharedListAdapter.getData(position));
                }
            }
        }
    };


    /**
     * Confirm is allowed only when roomSelected is true, the trimmed account is non-blank and at
     * least one area is selected. The result is returned so that onClick can gate the send on the
     * same rule.
     */
    private boolean refreshConfirmState() {
        boolean enabled = this.roomSelected;
        enabled &= this.accountEdit.getText().toString().trim().length() != 0;
        boolean srEnable = true;

        if (this.roomSelected) {
            boolean roomComplete = false;
            // The scan stops at the first selected area. An empty list leaves roomComplete false,
            // which keeps confirm disabled.
            for (AreaRoomBean arb : areaAdapter.getData()) {
                if (arb.isSelected()) {
                    roomComplete = true;
                    break;
                }
                roomComplete = false;
            }
            srEnable &= roomComplete;
        }
        if (enabled && srEnable && roomSelected) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        }
        return enabled && srEnable && roomSelected;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        refreshConfirmState();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Uses accountEdit and bcfCheck from initView, so initView must have run first. The area
     * adapter is created before any step here that calls refreshConfirmState.
     */
    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        areaAdapter = new AreaRoomAdapter(this, LayoutRes.device_module_device_function_share_item, new AreaRoomAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                refreshConfirmState();
            }
        });
        mPresenter.onShareStart();
        final ImageView notifyView = (ImageView) this.findViewById(IdRes2.share_notification);
        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyView.setSelected(!notifyView.isSelected());
                notifySelected = notifyView.isSelected();
                refreshConfirmState();
            }
        });

        // A click always leaves the check selected, so it turns the room section on and never
        // turns it off.
        bcfCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bcfCheck.setSelected(true);
                roomSelected = bcfCheck.isSelected();
                findViewById(IdRes2.room).setVisibility(roomSelected ? View.VISIBLE : View.GONE);
                refreshConfirmState();
            }
        });
        final ImageView checkView = (ImageView) this.findViewById(IdRes2.share_check);
        checkView.setSelected(true);
        // The account is fixed to the friend being edited. setText also fires afterTextChanged,
        // which reruns refreshConfirmState.
        accountEdit.setEnabled(false);
        ShareFriendInfo info = mPresenter.getShareFriend();
        accountEdit.setText(info.getAccount());
        // arcAuth holds the friend's saved settings as JSON. When it is empty, roomSelected stays
        // false until bcfCheck is clicked.
        if (!TextUtils.isEmpty(info.getArcAuth())) {
            ShareDCloudItemTemp shareDCloudItemTemp = new Gson().fromJson(info.getArcAuth(), ShareDCloudItemTemp.class);
            if (shareDCloudItemTemp != null) {
                if (shareDCloudItemTemp.getReceiveMessage() != null) {
                    notifyView.setSelected(shareDCloudItemTemp.getReceiveMessage().getEnable());
                }
                if (shareDCloudItemTemp.getArm() != null) {
                    // The check is selected unless the arm entry's enable value equals the empty
                    // string.
                    bcfCheck.setSelected(!shareDCloudItemTemp.getArm().getEnable().equals(""));
                }
                roomSelected = bcfCheck.isSelected();
                notifySelected = notifyView.isSelected();
                findViewById(IdRes2.room).setVisibility(roomSelected ? View.VISIBLE : View.GONE);
            }
        }

        refreshConfirmState();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_gateway_function_add_share);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SharePresenter<>(this, this);
    }

    @Override
    public void hideShare() {
    }

    /**
     * Hides the share list, the share count and the scan button, and dims the bcf row, which
     * leaves only the settings form. bcfCheck starts selected while roomSelected is still false.
     */
    @Override
    protected void initView() {
        ImageView backView = (ImageView) findViewById(IdRes2.title_left_image);
        backView.setOnClickListener(this);
        confirmButton = (TextView) findViewById(IdRes2.title_right_text);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        accountEdit = (ClearPasswordEditText) findViewById(IdRes2.device_function_add_share_edittext);
        // Input into the account field is capped at 64 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(64)};
        accountEdit.setFilters(filters);
        accountEdit.setHint(getResources().getString(StringRes.device_function_add_share_hint));
        accountEdit.addTextChangedListener(this);
        areaListView = (ListView) findViewById(IdRes2.test_mode_area_list);
        areaListView.setOnItemClickListener(this);
        shareListView = (SwipeRecyclerView) findViewById(IdRes2.share_list);
        shareNumText = (TextView) findViewById(IdRes2.share_to_other_num_tv);
        shareNumText.setVisibility(View.GONE);

        shareListView.setVisibility(View.GONE);
        findViewById(IdRes2.scan_btn).setVisibility(View.GONE);
        bcfLayout = (RelativeLayout) findViewById(IdRes2.share_bcf_rl);
        bcfLayout.setEnabled(false);
        bcfLayout.setAlpha(0.5f);
        bcfCheck = (ImageView) findViewById(IdRes2.share_bcf);
        bcfCheck.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes2.title_left_image) {
            finish();
        } else if (viewId == IdRes2.title_right_text) {
            if (refreshConfirmState()) {
                ShareInfo info = new ShareInfo();
                List<String> areaId = new ArrayList<>();
                List<AreaRoomBean> areaData = areaAdapter.getData();
                String id = "";
                String other = "";
                String roomName="";
                // Both id and roomName collect the ids of the selected areas, each followed by a
                // comma.
                if (areaData != null && areaData.size() > 0) {
                    for (AreaRoomBean bean : areaData) {
                        if (bean.isSelected()) {
                            areaId.add(bean.getId() + "");
                            id += bean.getId() + ",";
                            roomName+=bean.getId()+",";
                        }
                    }

                    // Example with areas 3, 5 and 7: if 3 and 7 are selected, the trailing comma
                    // is cut and the result is "3,7". If all three are selected, the result is
                    // "-1".
                    if (areaId.size() > 0) {
                        // every area selected is sent as "-1"
                        if (areaData.size() == areaId.size()) {
                            id = "-1";
                            roomName = "-1";
                        } else {
                            id = id.substring(0, id.length() - 1);
                            roomName=roomName.substring(0,roomName.length()-1);
                        }
                    }
                }
                // Without a room selection both strings become empty, because other is never
                // changed from "".
                id = !roomSelected ? "" : id;
                roomName=roomSelected ? roomName : other;
                info.setShareDCloudItem(new ShareDCloudItem(id, roomName, notifySelected));
                mPresenter.shareDevice(accountEdit.getText().toString().trim(), this, info);
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }


    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void showShareAreas(List<AreaRoomBean> data) {
        // The list height is set to 50dp per row (for example, 4 areas give 200dp), so every row
        // fits without the list scrolling.
        areaListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                data.size() * UIUtils.dp2px(this.getBaseContext(), 50)));
        areaAdapter.setData(data);
        areaListView.setAdapter(areaAdapter);
        areaAdapter.notifyDataSetChanged();
        refreshConfirmState();
    }

    @Override
    public void showShareCounts(int inner, int outer) {
    }

    @Override
    public void showShareFriends(List<ShareFriendInfo> data) {
    }

    /**
     * Returns the account, the user id and, when present, the serialized setting under the
     * "gx_new_" keys with RESULT_OK, then closes.
     */
    @Override
    public void showShareItem(int flag, String account, String userId, ShareDCloudItem shareItem) {
        Intent intent = new Intent();
        intent.putExtra("gx_new_account", account);
        intent.putExtra("gx_new_userid", userId);
        if (shareItem != null) {
            Bundle shareBundle = new Bundle();
            shareBundle.putSerializable("gx_new_setting", shareItem);
            intent.putExtras(shareBundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

}
