/*
 * Shows leave-word entries in a grid under a pull-to-refresh layout, backed by a presenter built
 * in initPresenter from the launch intent. initData sizes the columns from the screen width, wires
 * the adapter and the click-to-play navigation, then calls the presenter. Results come back
 * through showLeaveWords, appendLeaveWords, showEmpty and showCount, which update the shared
 * leaveWordInfos list that the adapter and the span lookup read. lastTimestamp holds the time
 * given with the latest result: pull-down resets it to 0, load-more passes it to the presenter,
 * and onDestroy hands it on when positive.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_phone.adapter.LeaveWordAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.GridDividerItemDecoration;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.contract.LeaveWordPresenter;
import app.contract.LeaveWordView;

import java.util.ArrayList;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import sdk.AppContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import router.RouteNavigator;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class LeaveWordActivity<T extends LeaveWordPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, LeaveWordView,
        OnRefreshListener, OnLoadMoreListener{

    private final String TAG = LeaveWordActivity.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private RecyclViewWrap recyclerView;
    private View tipView;
    private TextView tipText;

    /**
     * A single list instance shared with the adapter, the span lookup and the divider decoration.
     * It is refilled in place and never reassigned, so all of them keep seeing current data.
     */
    private ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<>();
    private LeaveWordAdapter adapter;
    /**
     * Time value from the most recent showLeaveWords call; 0 means none is kept.
     */
    private long lastTimestamp;
    private View noDeviceView;

    /**
     * Pixel sizes computed in initData: a fixed first column plus equal-width item columns, with
     * item height three quarters of the width.
     */
    private int firstColumnWidth;
    private int columnWidth;
    private int itemHeight;

    /**
     * Number of columns including the first one; raised to 7 on tablets in initData.
     */
    private int spanCount = 3;

    private void initTitle() {
        ImageView btnLeft = (ImageView) findViewById(IdRes2.title_left_image);
        btnLeft.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        btnLeft.setOnClickListener(this);
        ImageView btnRight = (ImageView) findViewById(IdRes2.title_right_image);
        btnRight.setVisibility(View.INVISIBLE);
        TextView tvTitleCenter = (TextView) findViewById(IdRes2.title_center);
        tvTitleCenter.setText(getResources().getString(StringRes.leave_word));
    }

    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(IdRes2.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the saved timestamp means onDestroy skips its presenter call unless a new
        // result arrives.
        lastTimestamp = 0;
        mPresenter.setReadOnly(false);
    }

    @Override
    public void showEmpty() {
        hideProgressDialog();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(200);
        }
    }

    @Override
    protected void initData() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        firstColumnWidth = UIUtils.dip2px(getApplicationContext(), 68);
        if (AppContext.getAppProvider().isPad()){
            spanCount = 7;
        }
        // There are spanCount - 1 gaps of 7 dp. For example, at 1080 px wide and 3 px per dp, the
        // first column is 204 px and the gaps are 21 px. With 3 columns that gives (1080 - 42 -
        // 204) / 2 = 417 px per item column, and itemHeight = 417 * 3 / 4 = 312 after integer
        // division.
        columnWidth =(defaultDisplay.getWidth() - (spanCount - 1) * UIUtils.dip2px(getApplicationContext(), 7) - firstColumnWidth) / (spanCount - 1);
        itemHeight =  ((columnWidth * 3) / 4);


        adapter = new LeaveWordAdapter(getApplicationContext(), leaveWordInfos, firstColumnWidth, columnWidth, itemHeight);
        // spans are counted in pixels: the first column plus the remaining columns
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),   firstColumnWidth + columnWidth * (spanCount - 1));
        // A header entry takes firstColumnWidth spans and every other entry takes columnWidth
        // spans. In the example the total is 204 + 2 * 417 = 1038 spans, so a header plus two
        // items fill one row exactly.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return leaveWordInfos.get(position).isHeader() ? firstColumnWidth : columnWidth;
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(this, leaveWordInfos));
        recyclerView.setAdapter(adapter);
        adapter.setOnLeaveWordClickListener(new LeaveWordAdapter.OnLeaveWordClickListener() {
            @Override
            public void onLeaveWordClick(int pos) {
                // The adapter position indexes the displayed list. indexOf maps that entry to its
                // place in the presenter's own list (-1 if absent), and the player receives it as
                // "pos" together with the presenter's arguments bundle.
                final Bundle param = mPresenter.getArguments();
                int index = mPresenter.getLeaveWords().indexOf(leaveWordInfos.get(pos));
                param.putInt("pos", index);
                param.putBoolean("hide_fisheye", true);
                RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity")
                        .withBundle("play_param", param).navigate(LeaveWordActivity.this);
            }
        });

        // Results are written into the adapter and the list, so this call comes after both are in
        // place.
        mPresenter.setReadOnly(true);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_leave_word);
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LeaveWordPresenter<>(this, this);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initView() {
        initTitle();
        initRefreshLayout();
        recyclerView = (RecyclViewWrap) findViewById(IdRes2.rv_list);
        // tipView and noDeviceView are found by the same id, so the empty tip and the no-device
        // view are one view.
        tipView = findViewById(IdRes2.no_device_tip);
        tipText = (TextView) findViewById(IdRes2.device_tip_tv);
        noDeviceView = findViewById(IdRes2.no_device_tip);
    }

    @Override
    public void showLeaveWords(ArrayList<LeaveWordInfo> leaveWordInfos, long time) {
        LogUtil.d(TAG, "showLeaveWordInfos is enter leaveWordInfos:" + leaveWordInfos);
        // The time is stored even when the result turns out empty.
        refreshLayout.finishRefresh(1000);
        lastTimestamp = time;
        // Non-empty results replace the list. A null or empty result only shows the tip and leaves
        // the earlier entries on screen.
        if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
            this.leaveWordInfos.clear();
            this.leaveWordInfos.addAll(leaveWordInfos);
            adapter.notifyDataSetChanged();
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCount(int count) {
        // The count argument is not read; any call hides the grid and shows the no-device view.
        recyclerView.setVisibility(View.GONE);
        noDeviceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a positive timestamp is passed on, meaning one set by a result since the last
        // pull-down. super.onDestroy has already run at this point.
        if (mPresenter != null && lastTimestamp > 0) {
            mPresenter.loadLeaveWord(lastTimestamp);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Image updates only redraw the current items; the list itself is unchanged.
        if ("leave_word_img_update".equals(event.getCode())) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendLeaveWords(ArrayList<LeaveWordInfo> leaveWordInfos, long time) {
        refreshLayout.finishLoadMore();
        // The incoming list takes the place of the current entries; null or empty input keeps
        // them.
        if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
            this.leaveWordInfos.clear();
            this.leaveWordInfos.addAll(leaveWordInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Passes the saved timestamp, which stays 0 after a pull-down reset until a new result
        // arrives.
        mPresenter.deleteLeaveWord(lastTimestamp);
    }
}
