/*
 * Shows a day's playback recordings as a grid, one title cell per row followed by record
 * thumbnails, above a date control. Data flows in from the presenter, created in initPresenter and
 * fed the launch intent in initData, through the RecordListView callbacks showRecordFiles,
 * showRecordInfo and setRecordLoading. Picking a new date opens PlaybackDateActivity with request
 * code 307; its result comes back in onActivityResult and is turned into a new query. Tapping a
 * record routes to the file player with the record's position in the presenter's full list. The
 * presenter is uninitialised once, on destroy.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playphone.adapter.PlayBackRecordInfoAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import resources.AnimRes;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import sdk.AppContext;

import app.contract3.RecordListView;
import app.contract3.RecordPresenter;

import app.ixlarix.PlaybackRecordPresenter;

import router.RouteNavigator;

public class PlayBackRecordInfoActivity<T extends RecordPresenter> extends
        BaseMvpActivity<T> implements View.OnClickListener, RecordListView,
        CommonTitle.OnTitleClickListener, PBDateControlView.DateControlListener {

    CommonTitle titleBar;

    private PBDateControlView dateControl;
    private RecyclerView recordList;
    private PlayBackRecordInfoAdapter recordAdapter;

    private View noDeviceTip;

    /**
     * Backs both the adapter and the span lookup; showRecordFiles replaces this reference, so the
     * lookup always reads the latest list.
     */
    private List<RecordFileInfo> recordInfos = new ArrayList();

    /**
     * Phones use 3 columns; initRecordList raises this to 7 on pads before any sizes are derived
     * from it.
     */
    private int columnCount = 3;
    private int itemHeight;
    private int itemSpanSize;
    private int titleSpanSize;

    /**
     * Guards release so presenter.uninit runs at most once per activity.
     */
    private boolean released = false;

    private void initTitle() {
        this.titleBar = ((CommonTitle) findViewById(IdRes2.title));
        this.titleBar.setVisibleRight(View.VISIBLE);
        this.titleBar.setOnTitleClickListener(this);
        this.titleBar.setTitleTextCenter(StringRes.playback_record);
        this.titleBar.setIconLeft(DrawableRes2.common_nav_back_n);
    }

    private void release() {
        if (this.released) {
            return;
        }

        this.mPresenter.uninit();

        this.released = true;
    }

    /**
     * Must run after recordList is found in initView, since it installs the layout manager,
     * decoration and adapter on it.
     */
    private void initRecordList() {
        Display display = getWindowManager().getDefaultDisplay();
        this.titleSpanSize = UIUtils.dip2px(getApplicationContext(), 68.0F);
        if (AppContext.getAppProvider().isPad()) {
            this.columnCount = 7;
        }
        // One column is kept for the title cell, so the remaining width, less the 7dp gaps between
        // columns and the title width, is split across columnCount - 1 record cells. On a 1080px
        // phone where 68dp is 204px and 7dp is 21px: (1080 - 21*2 - 204) / 2 = 417px per item.
        this.itemSpanSize = ((display.getWidth() - UIUtils.dip2px(
                getApplicationContext(), 7.0F) * (this.columnCount - 1) - this.titleSpanSize) / (this.columnCount - 1));
        // Thumbnails keep a 4:3 ratio; with the 417px width above, 3*417/4 gives 312px after
        // integer division.
        this.itemHeight = (3 * this.itemSpanSize / 4);

        this.recordAdapter = new PlayBackRecordInfoAdapter(
                getApplicationContext(), this.recordInfos, this.titleSpanSize,
                this.itemSpanSize, this.itemHeight);


        // Spans are measured in pixels: a title cell takes the title width, a record cell one item width
        GridLayoutManager recordLayoutManager = new GridLayoutManager(getApplicationContext(), this.titleSpanSize + this.itemSpanSize * (this.columnCount - 1));
        recordLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                // Each row fills the total span count exactly: one title span plus columnCount - 1
                // item spans, e.g. 204 + 417*2 = 1038.
                return PlayBackRecordInfoActivity.this.recordInfos.get(position).isTitle() ? PlayBackRecordInfoActivity.this.titleSpanSize : PlayBackRecordInfoActivity.this.itemSpanSize;
            }
        });
        recordLayoutManager.setRecycleChildrenOnDetach(true);
        this.recordList.setLayoutManager(recordLayoutManager);
        this.recordList.addItemDecoration(new GridDividerItemDecoration(this, this.recordInfos));
        this.recordList.setAdapter(this.recordAdapter);
        this.recordAdapter.setItemClickListener(new PlayBackRecordInfoAdapter.ItemClickListener() {
            public void onItemClick(int position) {
                Bundle bundle = ((RecordPresenter) PlayBackRecordInfoActivity.this.mPresenter).getRecordBundle();
                // Positions in recordInfos include title entries, so the clicked entry's info is
                // looked up in the presenter's record list to get the index the player expects;
                // indexOf yields -1 if it is not found there.
                bundle.putInt("pos", ((RecordPresenter) PlayBackRecordInfoActivity.this.mPresenter).getRecordFiles().indexOf(PlayBackRecordInfoActivity.this.recordInfos.get(position).getInfo()));
                RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity").withBundle("play_param", bundle).navigation(PlayBackRecordInfoActivity.this);
            }
        });

    }

    public void onClick(View view) {

    }

    /**
     * Null or empty input hides the grid and shows the empty tip instead.
     */
    public void showRecordFiles(List<RecordFileInfo> recordFiles) {
        this.recordInfos = recordFiles;
        this.recordAdapter.refreshDatas(recordFiles);
        if ((recordFiles == null) || (recordFiles.size() == 0)) {
            this.recordList.setVisibility(View.GONE);
            this.noDeviceTip.setVisibility(View.VISIBLE);
        } else {
            this.noDeviceTip.setVisibility(View.GONE);
            this.recordList.setVisibility(View.VISIBLE);
        }
    }

    public void setRecordListVisible(boolean visible) {

    }

    public void setRecordLoading(boolean loading) {
        this.dateControl.setLatest(loading);
    }

    public void showRecordInfo(String title, String subTitle, int index) {
        this.dateControl.setDateText(title, subTitle, index);
    }

    /**
     * Packs the presenter's current date, record type and device flags into one bundle under
     * "seria_param" for the date picker. The picker's answer returns through onActivityResult with
     * the same request code 307.
     */
    public void showPeriodPicker() {
        Intent intent = new Intent(this, PlaybackDateActivity.class);
        PBExtandInfo extendInfo = ((RecordPresenter) this.mPresenter)
                .getExtendInfo();
        boolean isPaas = ((RecordPresenter) this.mPresenter)
                .isRecordEnabled();
        boolean isnorthAmericaDevice = ((RecordPresenter) this.mPresenter)
                .isRecordSearching();

        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", extendInfo.getDate());
        bundle.putSerializable("type",
                extendInfo.getPbRecordType());
        bundle.putBoolean("bool_param",
                ((RecordPresenter) this.mPresenter).isRecordLoaded());
        bundle.putSerializable("devSN",
                ((RecordPresenter) this.mPresenter).getRecordDevice());
        bundle.putBoolean("is_paas", isPaas);
        bundle.putBoolean("is_northAmerica_device",
                isnorthAmericaDevice);
        bundle.putInt("channelNum",
                ((RecordPresenter) this.mPresenter).getRecordCount());

        intent.putExtra("seria_param", bundle);

        bundle.putBoolean("is_need_hide_smdHumanAndVehicle",
                ((RecordPresenter) this.mPresenter).isRecordAvailable());

        startActivityForResult(intent, 307);
        // Phones slide the picker up from the bottom and lock this screen to portrait; pads fade
        // it in instead.
        if (!AppContext.getAppProvider().isPad()) {
            overridePendingTransition(AnimRes.slide_in_bottom, AnimRes.slide_out_bottom);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);

        }


    }

    protected void initData() {
        ((RecordPresenter) this.mPresenter)
                .dispatchIntentData(getIntent());
    }

    protected void initLayout() {
        setContentView(LayoutRes.activity_playback_record_info);
    }

    protected void initPresenter() {
        // Unchecked cast: T must be compatible with PlaybackRecordPresenter, or later uses of
        // mPresenter will fail.
        this.mPresenter = (T) new PlaybackRecordPresenter<>(this);
    }

    protected void initView() {
        // Order matters: the date control and list views must be found before initRecordList uses
        // recordList.
        initTitle();
        noDeviceTip = findViewById(IdRes2.no_device_tip);
        this.recordList = ((RecyclerView) findViewById(IdRes2.rv_list));
        this.dateControl = ((PBDateControlView) findViewById(IdRes2.date_view));
        this.dateControl.setDayMode();
        this.dateControl.setListener(this);
        this.dateControl.showDateSelector();
        initRecordList();
    }

    public void next() {
        ((RecordPresenter) this.mPresenter).clearRecords();
    }

    /**
     * Whatever the count, hides the list and shows the empty tip.
     */
    public void setRecordCount(int count) {
        this.recordList.setVisibility(View.GONE);
        this.noDeviceTip.setVisibility(View.VISIBLE);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers from the picker launched in showPeriodPicker are handled, and only when it
        // returned data; the same extras keys it was given carry the chosen date and type back.
        if ((requestCode == 307) && (data != null)) {
            PBRecordType recordType = (PBRecordType) data
                    .getSerializableExtra("type");
            Date date = (Date) data.getSerializableExtra("seria_param");
            ((RecordPresenter) this.mPresenter).queryRecords(date,
                    recordType);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only id 0 closes the screen; other title ids are ignored.
        if (id == 0) {
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown; the released flag makes a repeated call harmless.
        release();
    }

    /**
     * Date control callback: "previous" asks the presenter to refresh, while next clears records.
     */
    public void previous() {
        ((RecordPresenter) this.mPresenter).refreshRecords();
    }

}
