/*
 * Shows a page that searches for devices online through a presenter, lists what it finds, and
 * turns the presenter's view callbacks into UI changes or navigation. onCreateView inflates the
 * layout only once and keeps it in rootView; on later calls it detaches that cached view from its
 * old parent and restarts the search instead of rebuilding. A device list fills the ListView, and
 * an int picks between the ok and error panels. A login-status code raises a dialog whose confirm
 * button sets up client info and routes to the login screen. Tapping a list row hands that device
 * to the presenter's addDevice.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import router.RouteNavigator;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

import app.contract2.DeviceSearchView;
import app.contract2.DeviceSearchContract;

import sdk.AppContext;

import adddevice.DeviceSearchPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import adapter.DeviceSearchAdapter;

/**
 * Description:在线搜索页面
 */
public class OnlineSearchFragment<T extends DeviceSearchContract> extends BaseMvpFragment<T> implements DeviceSearchView,View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Replaced on every showDevices call; onItemClick reads rows from it, and the row listener is
     * attached only after it is set.
     */
    private DeviceSearchAdapter searchAdapter;
    private ListView searchListView;
    /**
     * Two panels that showError keeps mutually exclusive, showing one and hiding the other;
     * hideLoading hides both.
     */
    private View searchOkLayout,searchErrorLayout;
    private View rootView;

    private void initTitleBar(View rootView){
        ImageView titleLeftImage = (ImageView) rootView.findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        ImageView titleRightImage = (ImageView) rootView.findViewById(IdRes2.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
        TextView titleTv = (TextView) rootView.findViewById(IdRes2.title_center);
        titleTv.setText(StringRes.dev_device_card_title);
    }

    public static Fragment newInstance() {
        return new OnlineSearchFragment<>();
    }

    @Override
    protected void initPresenter() {
        // The fragment is passed twice, along with the context, and the result is cast to T
        // without a check.
        mPresenter = (T)new DeviceSearchPresenter<DeviceSearchView>(this,getContext(),this);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        searchListView =  view.findViewById(IdRes2.device_listview);
        searchOkLayout = view.findViewById(IdRes2.search_ok_layout);
        searchErrorLayout = view.findViewById(IdRes2.search_error_layout);
    }

    @Override
    protected void initData() {
        // Searching starts while this page is built, again when its cached view is reused, and
        // stops in onDestroyView. The calls are kept as a pair.
        mPresenter.startSearch();
    }

    @Override
    public void showDevices(List<DeviceSearchInfo> deviceSearchInfos) {
        // A new adapter replaces any earlier one, so each call shows exactly the list passed in,
        // not a merge with earlier results.
        searchAdapter=new DeviceSearchAdapter(getActivity(),deviceSearchInfos);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(this);
    }

    @Override
    public void showLoading() {
        // Rather than drawing a progress indicator, this callback navigates to the device detail
        // page.
        AddDeviceNavigator.showDeviceDetail(this);

    }

    @Override
    public void hideLoading() {
        searchOkLayout.setVisibility(View.GONE);
        searchErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(int viewShowType) {
        // Only 0 selects the error panel; any other value, for example 1 or -1, selects the ok
        // panel.
        if (viewShowType==0){
            searchOkLayout.setVisibility(View.GONE);
            searchErrorLayout.setVisibility(View.VISIBLE);
        }else {
            searchOkLayout.setVisibility(View.VISIBLE);
            searchErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        AddDeviceNavigator.showAddDeviceTypeSelect(this);
    }

    @Override
    public void showStatus(int loginStatus) {
        // Posted to the UI thread so the dialog is built there, whichever thread calls this
        // method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                // Codes 0, 1 and 2 pick the tip text; any other code leaves the builder with no
                // message, but the dialog is still shown with both buttons.
                switch (loginStatus){
                    case 0:
                        builder.setMessage(StringRes.add_device_only_p2p_way_unlogined_tips);
                        break;
                    case 1:
                        builder.setMessage(StringRes.add_device_only_account_unlogined_tips);
                        break;
                    case 2:
                        builder.setMessage(StringRes.add_device_type_error_unlogined_tips);
                        break;
                    default:
                        break;
                }
                builder.setCancelable(false).setPositiveButton(StringRes.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        String areaCode = AppContext.getUserProvider().getAreaCode();
                        String version;
                        try {
                            // Reads the version name of this app's own package; if the lookup
                            // throws, a fixed fallback string is used instead.
                            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            version = info.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            version = "2.60";
                        }
                        AppContext.getAppProvider().initClientInfo(areaCode,"phone", "","", "", version,1);
                        // The ids are read only after initClientInfo has run; getIds must return
                        // at least two entries, or indexing ids[1] throws.
                        String[] ids = AppContext.getAppProvider().getIds();
                        AppContext.getAppProvider().setClientInfo(ids[0],ids[1]);
                        // Opens the login screen by route path and passes the int extra from=11.
                        RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from",11).navigation(getActivity());
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset here because this override does not call super.onCreateView.
        isDestoryView=false;
        // A second call, for example after coming back from the back stack, reuses the cached
        // view; it must first leave its old parent, or adding it to the new container would throw.
        if(rootView!=null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
            // Only the search restarts; the presenter, views and listeners from the first pass
            // stay in place.
            mPresenter.startSearch();
        }else{
            rootView = inflater.inflate(LayoutRes.device_online_layout_phone,container,false);
            // Presenter comes before the views, and views before initData, because initData calls
            // the presenter and showDevices needs searchListView.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it finishes the whole activity rather than popping
        // this fragment.
        if(v.getId()==IdRes2.title_left_image)
            getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // The search is stopped before the base class tears the view down.
        mPresenter.stopSearch();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter directly, since no header rows are added to this ListView.
        DeviceSearchInfo deviceSearchInfo= (DeviceSearchInfo) searchAdapter.getItem(position);
        mPresenter.addDevice(deviceSearchInfo);
    }
}
