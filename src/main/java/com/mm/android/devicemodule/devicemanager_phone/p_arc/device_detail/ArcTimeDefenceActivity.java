/*
 * Lists the device's time-based defence schedules and launches the add/edit screen for them.
 * initData creates an adapter bound to the presenter, passes it the intent extras and asks it to
 * load. Results arrive through showTimeDefences and setTimeDefenceEnabled. Tapping a row or the
 * add button opens ArcTimeDefenceAddActivity for a result, and a successful return triggers a
 * reload. Each row also has a right-side swipe menu that hands that row's item to the presenter's
 * saveTimeDefence.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefencePresenter2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTimeDefenceAdapter;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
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

import app.contract.TimeDefencePresenter;
import app.contract.TimeDefenceView;
import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;

/**
 * @Description 时间防区
 */

public class ArcTimeDefenceActivity<T extends TimeDefencePresenter> extends BaseMvpActivity<T> implements View.OnClickListener, TimeDefenceView, OnItemClickListener {
    
    /**
     * One request code serves both adding and editing, so onActivityResult treats the two returns
     * the same way.
     */
    private static final int REQUEST_CODE_ADD_TIME_DEFENCE = 99;

    private TextView rightText;
    private DetailTimeDefenceAdapter adapter;
    private SwipeRecyclerView recyclerView;

    @Override
    protected void initData() {
        // The cast ties the adapter to ArcTimeDefencePresenter2, the class initPresenter creates;
        // changing the presenter class breaks this line.
        adapter = new DetailTimeDefenceAdapter(LayoutRes.device_module_time_defence_item, (ArcTimeDefencePresenter2) mPresenter);
        ((TimeDefencePresenter) mPresenter).dispatchIntentData(getIntent());
        // Uses recyclerView, which initView assigns, so initView must already have run when
        // initData is called.
        recyclerView.setAdapter(adapter);
        ((TimeDefencePresenter) mPresenter).loadTimeDefence();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_time_defence);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTimeDefencePresenter2(this, this);
    }

    @Override
    protected void initView() {
        TextView centerText = findViewById(IdRes.title_center);
        centerText.setText(StringRes.time_defence);

        ImageView leftImage = findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        rightText = findViewById(IdRes.title_right_text);
        rightText.setText(StringRes.time_defence_add);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

        recyclerView = findViewById(IdRes.time_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);// 添加滑动菜单。
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);// 添加菜单点击监听。
        // Row taps reach onItemClick(View, int) below, while swipe-menu taps go to
        // itemMenuClickListener instead.
        recyclerView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text) {
            // The limit is eight schedules: with 8 already loaded, the add button shows only a
            // toast and opens nothing.
            int count = ((TimeDefencePresenter) mPresenter).getTimeDefences().size();
            if (count >= 8) {
                showToastInfo(StringRes.time_defence_max, 0);
                return;
            }
            Intent intent = new Intent();
            // The whole current list and the presenter's getName value go to the add screen along
            // with the request.
            intent.putExtra("trueArcTimeDefenceList", ((TimeDefencePresenter) mPresenter).getTimeDefences());
            intent.putExtra("deviceSN", ((TimeDefencePresenter) mPresenter).getName());
            intent.setClass(this, ArcTimeDefenceAddActivity.class);
            // Started for a result so onActivityResult can reload the list after a save.
            goToActivityForResult(intent, REQUEST_CODE_ADD_TIME_DEFENCE);
        }
    }

    @Override
    public void showTimeDefences(ArrayList<ArcTimeDefenceBean> arcTimeDefenceList) {
        adapter.refreshDatas(arcTimeDefenceList);
    }

    @Override
    public void setTimeDefenceEnabled(boolean enabled) {
        // When the button is disabled it is also dimmed to half opacity, so the state can be seen
        // as well as felt.
        if (enabled) {
            rightText.setEnabled(true);
            rightText.setAlpha(1.0f);
        } else {
            rightText.setEnabled(false);
            rightText.setAlpha(0.5f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled return, or one without data, leaves the list untouched; only the
        // addTimeDefenceSuccess flag from clearInput leads to a reload.
        if (requestCode == REQUEST_CODE_ADD_TIME_DEFENCE && resultCode == RESULT_OK && data != null) {
            boolean isAdd = data.getBooleanExtra("addTimeDefenceSuccess", false);
            if (isAdd) {
                // The reload is posted 200 ms later on the calling thread's looper instead of
                // running immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((TimeDefencePresenter) mPresenter).loadTimeDefence();
                    }
                },200);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // A single delete-styled item is added to the right menu only; the left menu stays
            // empty, so rows open in one direction.
            int deleteWidth = UIUtils.dip2px(ArcTimeDefenceActivity.this, 70);
            // MATCH_PARENT 自适应高度，保持和Item一样高,数值自动计算。
            rightMenu.addMenuItem(new SwipeMenuItem(ArcTimeDefenceActivity.this)
                    .setBackground(ColorRes.color_common_btn_delete_bg_h)
                    .setImage(DrawableRes.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(deleteWidth)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed first, so the row slides back whatever the tap then does.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // 右侧菜单
            if (direction == -1) {
                // Only direction -1, the right menu and the only one populated, is acted on;
                // menuPosition is logged but does not pick the action because that menu has one
                // item.
                LogHelper.d("blue", "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, null);
                ((TimeDefencePresenter) mPresenter).saveTimeDefence(adapter.getData(adapterPosition));
            }
        }
    };

    /**
     * Editing reuses the add screen: it sends the same extras plus the tapped schedule under
     * arcTimeDefence, and uses the same request code, so a successful edit also reloads the list.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent();
        intent.putExtra("trueArcTimeDefenceList", ((TimeDefencePresenter) mPresenter).getTimeDefences());
        intent.putExtra("deviceSN", ((TimeDefencePresenter) mPresenter).getName());
        intent.putExtra("arcTimeDefence", adapter.getData(position));
        intent.setClass(this, ArcTimeDefenceAddActivity.class);
        goToActivityForResult(intent, REQUEST_CODE_ADD_TIME_DEFENCE);
    }
}
