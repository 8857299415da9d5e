/*
 * Shows the device's areas as a single-choice list where the user can swipe to delete an
 * unassigned area, create a new one in CreateAllocationAreaActivity, or confirm the chosen area.
 * ArcPartPresenter receives the activity's bundle in initPresenter and starts the load. It answers
 * through the AreaListView callbacks: showAreaList fills the adapter and hideAreaList closes the
 * screen. Add, delete and assign actions go to the presenter and never touch the adapter here, so
 * rows are replaced only when the presenter calls showAreaList.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.AllocationAreaAdapter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import app.contract.AreaListView;
import app.res2.DimenRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class AllocationAreaActivity extends BaseMvpActivity implements View.OnClickListener,AreaListView{

    /**
     * Confirm button in the title bar; pressing it sends the adapter's current selection to the
     * presenter's assignZone.
     */
    private TextView rightTitleView;

    private SwipeRecyclerView areaListView;
    private AllocationAreaAdapter areaAdapter;
    private TextView createAreaView;
    private View emptyView;

    /**
     * Created in initPresenter; every list action on this screen goes through it, including the
     * area returned from the create screen.
     */
    private ArcPartPresenter presenter;

    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(IdRes2.title_center);
        titleView.setText(StringRes.allocation_area);
        rightTitleView = (TextView) findViewById(IdRes2.title_right_text);
        rightTitleView.setText(getResources().getString(StringRes.common_confirm));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_allocation_area);
    }

    @Override
    protected void initPresenter() {
        presenter = new ArcPartPresenter<>(this);
        presenter.dispatchBundleData(getBundle());
        presenter.loadAreas();
    }

    @Override
    protected void initView() {
        initTitle();
        createAreaView = (TextView)findViewById(IdRes2.create_new_area_tv);
        createAreaView.setOnClickListener(this);
        areaListView = (SwipeRecyclerView)findViewById(IdRes2.arc_allocation_rv);
        emptyView = findViewById(IdRes2.no_content_rl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 pairs with the request started from the create-area button. The new area comes
        // back inside the AppConstant.BUNDLE_KEY bundle under "calvaZaBean".
        if(requestCode==10001&&resultCode==RESULT_OK){
            Bundle resultBundle = data.getBundleExtra(AppConstant.BUNDLE_KEY);
            if(resultBundle!=null){
                AreaRoomBean bean = (AreaRoomBean) resultBundle.getSerializable("calvaZaBean");
                presenter.addArea(bean);
            }
        }
    }

    @Override
    protected void bindEvent() {
        super.bindEvent();
        areaListView.setLayoutManager(new LinearLayoutManager(this));
        areaListView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The delete button takes its width from the dp_75 dimension and fills the row
                // height; this single item is built for every view type and placed only in the
                // right menu.
                int width = getResources().getDimensionPixelSize(DimenRes.dp_75);

                SwipeMenuItem deleteItem = new SwipeMenuItem(AllocationAreaActivity.this)
                        .setBackground(DrawableRes2.selector_red)
                        .setText(getString(StringRes.message_message_deletemsg))
                        .setTextColor(Color.WHITE)
                        .setTextSize(16)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(deleteItem);
            }
        });
        areaListView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed before anything else, so it does not stay open whether the
                // delete goes ahead or is refused.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();
                // Only direction -1 is acted on, and the one menu item built above sits in the
                // right menu; menuPosition is only logged.
                if(direction == -1){
                    // 不可删除已经分配到防区的子系统
                    if(areaAdapter.getData(adapterPosition).isSelected()){
                        showToastInfo(StringRes.delete_room_error_tip);
                    }else{
                        LogUtil.d("AllocationAreaActivity","list adapterPosition"+adapterPosition+"--menuPosition:"+menuPosition);
                        presenter.deleteArea(areaAdapter.getData(adapterPosition));
                    }
                }
            }
        });
        areaAdapter = new AllocationAreaAdapter(LayoutRes.allocation_area_item);
        areaListView.setAdapter(areaAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes2.title_left_image){
            finish();
        }else if(v.getId() == IdRes2.title_right_text){
            // 保存配置信息
            presenter.assignZone(areaAdapter.getSelectedItem());
        }else if(v.getId() == IdRes2.create_new_area_tv){
            // At most 32 areas are allowed. With 32 rows a tap only shows the limit toast; with 31
            // it opens CreateAllocationAreaActivity with this screen's bundle and request code
            // 10001, which onActivityResult matches.
            int size = areaAdapter.getDataSize();
            if(size >= 32){
                showToastInfo(StringRes.area_is_max, 0);
                return;
            }
            Bundle bundle = getBundle();
            goToActivityForResult(CreateAllocationAreaActivity.class, bundle, 10001);
        }
    }





    @Override
    public void showAreaList(List<AreaRoomBean> areaRoomBeens) {
        // A null or empty list is replaced by a fresh empty list so that old rows are cleared, and
        // the empty view is shown.
        if(areaRoomBeens!=null&&areaRoomBeens.size()>0) {
            areaAdapter.refreshDatas(areaRoomBeens);
            emptyView.setVisibility(View.GONE);
            // 默认选中项
            for(int i = 0;i<areaRoomBeens.size();i++){
                // setPresentation is not involved here: setSelectedPosition is called for each
                // bean flagged selected, in list order. For example, [a, b(selected), c] leads to
                // setSelectedPosition(1), and with several flagged beans the highest index is
                // called last.
                if(areaRoomBeens.get(i).isSelected()){
                    areaAdapter.setSelectedPosition(i);
                }
            }
        }else{
            List<AreaRoomBean> emptyAreas = new ArrayList<>();
            areaAdapter.refreshDatas(emptyAreas);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showAreaEmpty() {
        // Only reveals the empty view; the adapter's rows are left as they are.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAreaList() {
        // A hide request from the presenter ends the activity instead of hiding the list.
        finish();
    }

    @Override
    public void restoreAreaState(Bundle args) {

    }
}
