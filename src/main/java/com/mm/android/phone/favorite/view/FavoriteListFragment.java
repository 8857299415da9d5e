/*
 * Lists the favorite groups for the account provider's username, in a three-column grid on a pad
 * and a single column otherwise. On every resume it removes the default group and reloads the
 * groups from GroupManager. For each loaded group an avatar is combined asynchronously;
 * onThumbComplete stores the bitmap in GroupAvatarCombiner and rebinds the list so the adapter
 * picks it up by group id. A confirmed delete goes from the adapter's listener to GroupManager,
 * then the list is redrawn from a fresh query. The combiner is initialized in initData and
 * released in onDestroy.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;
import com.mm.android.phone.favorite.adapter.FavoriteGroupListAdapter;
import com.mm.android.phone.main.GroupAvatarCombiner;

import app.contract.FavoriteListContract;
import app.contract.FavoriteListView;

import app.presenter.FavoriteListPresenter;

import java.util.List;

import sdk.AppContext;

/**
 * 收藏夹列表界面
 */
public class FavoriteListFragment<T extends FavoriteListContract> extends BaseMvpFragment implements FavoriteListView, OnProgressListener {

    protected FavoriteListContract presenter;

    private RecyclerView listView;

    private CommonTitle titleBar;

    private View emptyView;

    private View addGroupTag;

    private List<Group> groups;
    private FavoriteGroupListAdapter adapter;

    @Override
    protected void initView(View view) {
        listView = (RecyclerView) view.findViewById(R.id.rv_group_list);
        emptyView = view.findViewById(R.id.no_group_layout);
        addGroupTag = view.findViewById(R.id.add_group_tag);
        titleBar = (CommonTitle) view.findViewById(androidx.media.R.id.title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }

    @Override
    protected void bindEvent() {
        // Three columns match the adapter, which gives the first three positions a top margin on a
        // pad.
        if (AppContext.getAppProvider().isPad()) {
            listView.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            listView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        // showGroups calls into this adapter, so bindEvent must run before the first onResume
        // reaches loadGroups.
        adapter = new FavoriteGroupListAdapter(R.layout.adapter_favorite_group_list);
        listView.setAdapter(adapter);

        adapter.setDeleteListener((pos) -> deleteGroupAt(pos));
        addGroupTag.setOnClickListener((v) -> onAddClick(v));
    }

    @Override
    protected void initData() {
        GroupAvatarCombiner.getInstance().initialize(AppContext.getAppProvider().getAppContext());
        if (getArguments() != null) {
            // When arguments exist, "from_home_page" picks the home icon; otherwise a pad gets the
            // white back icon and a phone the plain one.
            titleBar.setIconLeft(getArguments().getBoolean("from_home_page") ?
                    com.mm.android.mobilecommon.R.drawable.common_nav_home_selector : AppContext.getAppProvider().isPad() ?
                    com.mm.android.mobilecommon.R.drawable.title_btn_back_white : com.mm.android.mobilecommon.R.drawable.title_btn_back);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteListPresenter<>(this);
    }

    @Override
    protected void initTitle() {
        titleBar.setIconLeft(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
        titleBar.setTitleCenter(com.mm.android.mobilecommon.R.string.fun_favorite);
        titleBar.setVisibleBottom(View.VISIBLE);
        titleBar.setIconRight(com.mm.android.mobilecommon.R.drawable.common_nav_add_n);
        titleBar.setOnTitleClickListener((index) -> onTitleItemClick(index));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume is what shows groups added or edited in the screens this
        // fragment starts, since their results are not handled here.
        deleteDefaultGroupAndReload();
    }

    private void deleteDefaultGroupAndReload() {
        GroupManager.instance().delDefaultGroup();
        loadGroups();
    }

    private void openAddGroup(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        intent.setClass(getContext(), FavoriteNewTreeActivity.class);
        startActivityForResult(intent, 5);
    }

    public void showGroups(List<Group> groups) {
        // A null or empty list hides the list and shows the empty view without refreshing the
        // adapter.
        if (groups != null && groups.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.refreshDatas(groups);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadGroups() {
        groups = GroupManager.instance().getAllGroups(mContext, AppContext.getAccountProvider().getUsername(3));
        for (Group item : groups) {
            // Each combine gets a new Handler made on the calling thread, with this fragment as
            // listener, so results arrive through onThumbComplete.
            GroupAvatarCombiner.getInstance().combineGroupAvatar(new Handler(), null, item, this);
        }
        showGroups(groups);
    }

    private void deleteGroupAt(int pos){
        // The row's group is looked up by position in the adapter's current data and deleted by
        // id. The list is then redrawn from a new query without starting avatar work.
        GroupManager.instance().delGroupById(adapter.getData(pos).getGroupId());
        showGroups(GroupManager.instance().getAllGroups(mContext, AppContext.getAccountProvider().getUsername(3)));
    }

    @Override
    public void onThumbStart() {

    }

    @Override
    public void onThumbComplete(int grpId, Bitmap bitmap) {
        // notifyDataSetChanged rebinds every row because the finished group's row position is not
        // tracked; the null check covers a result arriving before bindEvent.
        GroupAvatarCombiner.getInstance().putBitmap(grpId, bitmap);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onAddClick(View view) {
        openAddGroup(5);
    }

    // 0: left title icon, 2: right title icon
    private void onTitleItemClick(int index) {
        switch (index) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                openAddGroup(5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupAvatarCombiner.getInstance().release();
    }
}
