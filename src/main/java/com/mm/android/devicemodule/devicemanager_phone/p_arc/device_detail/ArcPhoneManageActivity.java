/*
 * Lists the phone entries held by the presenter and lets the user add, edit or act on them.
 * initData builds the adapter, hands the intent to the presenter and asks it to refresh. The
 * presenter replies through showPhones and shows or hides a wait dialog through showEmpty and
 * hideLoading. Adding and editing both open ArcPhoneManageAddActivity with request code 99, and a
 * result flagged addSuccess triggers another refresh. Each row's swipe menu offers three actions
 * that pass the chosen row to the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePhonePresenter;
import com.mm.android.devicemodule.devicemanager_phone.dialog.WaitDialog;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailPhoneManageAdapter;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import app.contract.ArcPhonePresenter;
import app.contract.ArcPhoneView;

import java.util.List;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPhoneManageActivity<T extends ArcPhonePresenter>
        extends BaseMvpActivity<T> implements View.OnClickListener,
        ArcPhoneView, OnItemClickListener {

    private SwipeRecyclerView phoneListView;
    /**
     * Created in initData and attached to the list only in showPhones.
     */
    private DetailPhoneManageAdapter phoneAdapter;
    /**
     * Reused across shows; hideLoading clears it after dismissing it.
     */
    private WaitDialog waitDialog;


    /**
     * Shows the wait dialog, but not on a destroyed activity, whose fragment manager can no longer
     * host it.
     */
    @Override
    public void showEmpty() {
        if (!isDestroyed()) {
            if (waitDialog == null) {
                waitDialog = new WaitDialog(this);
            }
            waitDialog.show(getSupportFragmentManager(), "phone_test");
        }
    }

    @Override
    public void showPhones(List<ArcPhoneBean> phones) {
        // Because the adapter is attached here, rows appear only once the first result arrives.
        phoneListView.setAdapter(phoneAdapter);
        phoneAdapter.refreshDatas(phones);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_phone_manage);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DevicePhonePresenter<>(this, this);
    }

    @Override
    protected void initData() {
        phoneAdapter = new DetailPhoneManageAdapter(LayoutRes.device_module_phone_manage_item);
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshPhones();

    }

    @Override
    protected void initView() {
        TextView centerTextView = (TextView) findViewById(IdRes2.title_center);
        centerTextView.setText(StringRes.phone_manage);

        ImageView leftImageView = (ImageView) findViewById(IdRes2.title_left_image);
        leftImageView.setBackgroundResource(DrawableRes2.title_btn_back);
        leftImageView.setOnClickListener(this);

        TextView rightTextView = (TextView) findViewById(IdRes2.title_right_text);
        rightTextView.setText(StringRes.time_defence_add);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);

        //设置电话列表
        phoneListView = (SwipeRecyclerView) findViewById(IdRes2.phone_list);
        phoneListView.setLayoutManager(new LinearLayoutManager(this));
        phoneListView.setSwipeMenuCreator(menuCreator);
        phoneListView.setOnItemMenuClickListener(menuClickListener);
        phoneListView.setOnItemClickListener(this);

        // Widens the centre title to 250 dp, converted to pixels for the screen density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) centerTextView.getLayoutParams();
        layoutParams.width = UIUtils.dip2px(this, 250);
        centerTextView.setLayoutParams(layoutParams);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a result from request code 99 with RESULT_OK and addSuccess true triggers a
        // refresh; other results just pass on to super.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("addSuccess",false)) {
                // The refresh runs 200 ms later on the thread that created the Handler, here the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.refreshPhones();
                    }
                },200);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        } else if (id == IdRes2.title_right_text) {
            // Adding is capped at five phones; a null list counts as empty, so the add screen
            // still opens.
            if (mPresenter.getPhones() != null && mPresenter.getPhones().size() >= 5) {
                showToastInfo(StringRes.phone_manage_max, Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent();
            // The value from getPhoneNumber goes under the key deviceSN, and the current phone
            // list is passed along with it.
            intent.putExtra("deviceSN", mPresenter.getPhoneNumber());
            intent.putExtra("arcPhoneBeanList", mPresenter.getPhones());
            intent.setClass(this, ArcPhoneManageAddActivity.class);
            goToActivityForResult(intent, 99);
        }
    }

    /**
     * 电话列表侧滑菜单
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(
                SwipeMenu leftMenu, SwipeMenu rightMenu,
                int viewType) {
            // All three buttons are 70 dp wide and fill the row height.
            int width = UIUtils.dip2px(ArcPhoneManageActivity.this, 70);

            //第一个按钮
            SwipeMenuItem removeItem = new SwipeMenuItem(ArcPhoneManageActivity.this)
                    .setBackground(ColorRes.color_common_btn_message_bg3_n)
                    .setImage(DrawableRes2.common_body_leftslide_note_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The order of addMenuItem sets the positions read in menuClickListener: this item is
            // 0 (SMS), the next is 1 (CALL), and the delete item is 2.
            rightMenu.addMenuItem(removeItem);
            //第二个
            SwipeMenuItem item3 = new SwipeMenuItem(ArcPhoneManageActivity.this)
                    .setBackground(ColorRes.color_common_btn_message_bg1_n)
                    .setImage(DrawableRes2.common_body_leftslide_phone_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(item3);

            SwipeMenuItem deleteItem = new SwipeMenuItem(ArcPhoneManageActivity.this)
                    .setBackground(ColorRes.color_common_btn_delete_bg_h)
                    .setImage(DrawableRes2.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed first, so the row slides back whatever action follows.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            //右侧菜单
            if (direction == -1) {
                LogHelper.d("blue", "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, null);
                if (menuPosition == 2) {//删除
                    // Position 2 hands the row to setPhone, while positions 1 and 0 call savePhone
                    // with CALL or SMS.
                    mPresenter.setPhone(phoneAdapter.getData(adapterPosition));
                } else if (menuPosition == 1) {//电话
                    mPresenter.savePhone(phoneAdapter.getData(adapterPosition),"CALL");
                } else if (menuPosition == 0) {//短信
                    mPresenter.savePhone(phoneAdapter.getData(adapterPosition),"SMS");
                }
            }
        }
    };

    /**
     * Tapping a row opens the same screen as adding, with request code 99, but also passes the
     * tapped row's bean as arcPhoneBean.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent();
        intent.setClass(this, ArcPhoneManageAddActivity.class);
        intent.putExtra("deviceSN", mPresenter.getPhoneNumber());
        intent.putExtra("arcPhoneBeanList", mPresenter.getPhones());
        intent.putExtra("arcPhoneBean", phoneAdapter.getData(position));
        goToActivityForResult(intent, 99);


    }

    @Override
    public void hideLoading() {
        // The dialog is dismissed unless the fragment manager state is saved. Clearing the field
        // makes the next showEmpty build a fresh dialog; after state is saved it is left as is.
        if (waitDialog != null && !getSupportFragmentManager().isStateSaved()) {
            waitDialog.stopAndDismiss();
            waitDialog = null;
        }

    }

}
