package com.mm.android.playphone.preview.door;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;

import java.util.ArrayList;
import java.util.List;

import app.contract3.PlayListView;
import app.ixlarix.DoorPreviewPresenter;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.StringRes;
import sdk.AppContext;

/**
 * Live preview of a door station: one play window, the door bar under it (portrait) or over it
 * (landscape), and the list of the account's door stations, which the presenter fills and pages.
 */
public class DoorPreviewFragment<T extends DoorPreviewPresenter> extends BasePreviewFragment<T>
        implements PlayListView, CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;
    private RelativeLayout playWindowContainer;
    private PlayBottomControlView bottomControlView;
    private PlayBottomControlViewHor horBottomControlView;
    private LinearLayout listView;
    private ScrollView listScroll;
    private TextView listState;
    private final List<DeviceEntity> devices = new ArrayList<>();
    private int selectedItem = -1;
    private boolean listEnabled = true;
    private long playTime;

    public static DoorPreviewFragment newInstance(Bundle args) {
        DoorPreviewFragment fragment = new DoorPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorPreviewPresenter<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        commonTitle = new CommonTitle(inflater.getContext());
        commonTitle.setId(IdRes2.title);
        root.addView(commonTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        playWindowContainer = new RelativeLayout(inflater.getContext());
        playWindowContainer.setId(IdRes2.play_window_container);
        PlayWindow window = new PlayWindow(inflater.getContext());
        window.setId(IdRes2.play_window);
        playWindowContainer.addView(window, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlayVolumeSetView volume = new PlayVolumeSetView(inflater.getContext());
        volume.setId(IdRes2.volume_set_container);
        RelativeLayout.LayoutParams volumeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        volumeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playWindowContainer.addView(volume, volumeParams);
        horBottomControlView = new PlayBottomControlViewHor(inflater.getContext());
        RelativeLayout.LayoutParams horParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playWindowContainer.addView(horBottomControlView, horParams);
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        root.addView(playWindowContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        bottomControlView = new PlayBottomControlView(inflater.getContext());
        root.addView(bottomControlView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listState = new TextView(inflater.getContext());
        root.addView(listState);
        listScroll = new ScrollView(inflater.getContext());
        listView = new LinearLayout(inflater.getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        listScroll.addView(listView);
        root.addView(listScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        commonTitle.initView(DrawableRes2.title_btn_back, 0, StringRes.device_type_door_access);
        commonTitle.setOnTitleClickListener(this);
        bottomControlView.setController(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);
        horBottomControlView.setController(mPresenter);
        horBottomControlView.setMode(PlayBottomControlViewHor.Mode.common);
        applyScreenMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onFirstLayout() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPlayViews(View v) {
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
        mPresenter.setWindowParam(1, -1);
    }

    @Override
    protected void startPreview() {
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // The left key leaves the page.
        if (id == 0 && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        mPresenter.setScreenMode(portrait ? PlayHelper.ScreenMode.port : PlayHelper.ScreenMode.land);
        applyScreenMode(portrait);
    }

    private void applyScreenMode(boolean portrait) {
        commonTitle.setVisibility(portrait ? View.VISIBLE : View.GONE);
        bottomControlView.setVisibility(portrait ? View.VISIBLE : View.GONE);
        listState.setVisibility(portrait ? View.VISIBLE : View.GONE);
        listScroll.setVisibility(portrait ? View.VISIBLE : View.GONE);
        horBottomControlView.setVisibility(portrait ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = playWindowContainer.getLayoutParams();
        params.height = portrait ? getResources().getDisplayMetrics().widthPixels * 9 / 16 : ViewGroup.LayoutParams.MATCH_PARENT;
        playWindowContainer.setLayoutParams(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppContext.getAppProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!AppContext.getAppProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if (WindowOperationDispatcher.WinClickType.open == clickType) {
            mPresenter.openChannelSelector("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            mPresenter.play(windowIndex);
        }
    }

    @Override
    public void setWindowTitle(int windowIndex, String title) {
        commonTitle.setTitleTextCenter(title);
    }

    @Override
    public void setWindowIds(List<Integer> ids, String windowTitles) {
        AppContext.getFragmentProvider().showDeviceList(this, ids, windowTitles, false);
    }

    @Override
    public void onMemoryOverflow() {
    }

    @Override
    public void resetView() {
        bottomControlView.refreshState();
        horBottomControlView.refreshState();
    }

    @Override
    public void setTalkType(boolean isTalk, boolean isSupport, PlayHelper.TalkMode mode) {
        bottomControlView.setTalkSelected(isTalk && isSupport);
        horBottomControlView.setTalkSelected(isTalk && isSupport);
    }

    /** The talk state reaches the bars through setTalkType. */
    @Override
    public void setTalkState(int type) {
    }

    // ---- the door station list ----

    @Override
    public void refreshList() {
        listView.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < devices.size(); i++) {
            TextView row = new TextView(getContext());
            row.setText(devices.get(i).getDeviceName());
            row.setPadding(pad, pad, pad, pad);
            row.setSelected(i == selectedItem);
            row.setAlpha(listEnabled ? 1f : 0.5f);
            row.setBackgroundColor(i == selectedItem ? 0x334A90E2 : 0);
            listView.addView(row);
        }
    }

    @Override
    public void setListVisible(boolean isVisable) {
        listScroll.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListEnabled(boolean isEnabled) {
        listEnabled = isEnabled;
        refreshList();
    }

    @Override
    public void clearList() {
        devices.clear();
        selectedItem = -1;
        refreshList();
    }

    @Override
    public void addCloudDevice(DeviceEntity deviceEntity, boolean isAll) {
        if (deviceEntity != null) {
            devices.add(deviceEntity);
        }
        if (isAll) {
            refreshList();
        }
    }

    @Override
    public void showListItem(String deviceId, boolean existNumber) {
        for (int i = 0; i < devices.size(); i++) {
            if (String.valueOf(devices.get(i).getId()).equals(deviceId)) {
                setListSelection(i);
                return;
            }
        }
    }

    @Override
    public void setListFlags(boolean isMoreFlag, boolean isGoneFlag) {
        listState.setVisibility(isGoneFlag ? View.GONE : View.VISIBLE);
        listState.setText(isMoreFlag ? "…" : "");
    }

    @Override
    public void setListSelection(int position) {
        selectedItem = position;
        refreshList();
        if (position >= 0 && position < listView.getChildCount()) {
            final View row = listView.getChildAt(position);
            listScroll.post(() -> listScroll.smoothScrollTo(0, row.getTop()));
        }
    }

    @Override
    public void setListIndex(int index) {
        setListSelection(index);
    }

    @Override
    public void setListLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void setListOffset(int offset) {
        listScroll.scrollTo(0, offset);
    }

    @Override
    public void setListCount(int count) {
        listState.setText(String.valueOf(count));
    }

    @Override
    public void setListRefreshing(boolean isRefreshing) {
        setListLoading(isRefreshing);
    }

    @Override
    public void setListPage(int page) {
        listScroll.scrollTo(0, 0);
    }

    @Override
    public void hideList() {
        setListVisible(false);
    }
}
