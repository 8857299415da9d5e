/*
 * Lists the bells linked to a device by name and lets the user unlink one or open the ring sound
 * and add-ring screens. A DeviceStatusPresenter receives the intent data in initData and is
 * started on every onResume, so the list reloads after returning from either child screen.
 * showTexts turns the SN strings it delivers into ConnectBellInfo entries and reads each name from
 * the local device table. onBellCancel hands a chosen SN back to the presenter through setNames.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceStatusPresenter;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.StringPresenter;
import app.contract.TextListView;

import java.util.ArrayList;
import java.util.List;

import app.devices.adapter.BellListAdapter;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceAboutRingActivity<T extends StringPresenter> extends BaseMvpActivity<T> implements TextListView, View.OnClickListener,BellListAdapter.CancelListener{

    private ListView bellListView;
    private BellListAdapter adapter;
    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The activity registers itself as the adapter's CancelListener, so cancel taps in list
        // rows arrive at onBellCancel.
        adapter = new BellListAdapter(this,LayoutRes.device_module_device_function_about_ring_list_item,this);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_about_ring);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceStatusPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView backImg = (ImageView) findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_btn_back);
        backImg.setOnClickListener(this);

        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.devcei_function_about_ring);
        findViewById(IdRes2.device_function_ring_sound_config).setOnClickListener(this);
        findViewById(IdRes2.device_function_ring_add_ring).setOnClickListener(this);
        bellListView = (ListView) findViewById(IdRes2.device_function_ring_list);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        } else if (id == IdRes2.device_function_ring_sound_config) {
            // Both child screens receive the device SN under "devSN" and the presenter's current
            // names under "aboutedRingList".
            Intent soundIntent = new Intent(this, DeviceRingSoundConfigActivity.class);
            soundIntent.putExtra("devSN", mPresenter.getDevice().getSN());
            soundIntent.putStringArrayListExtra("aboutedRingList", mPresenter.getNames());
            goToActivity(soundIntent);

        } else if (id == IdRes2.device_function_ring_add_ring) {
            Intent ringIntent = new Intent(this, DeviceAddRingActivity.class);
            ringIntent.putExtra("devSN", mPresenter.getDevice().getSN());
            ringIntent.putStringArrayListExtra("aboutedRingList", mPresenter.getNames());
            goToActivity(ringIntent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // start runs here and not in initData, so the list is fetched again each time the screen
        // returns to the foreground.
        mPresenter.start();
    }

    @Override
    public void showTexts(List<String> strings) {
        List<ConnectBellInfo> resultList = new ArrayList<>();
        if(strings.size()>0){
            for(int i=0;i<strings.size();i++){
                ConnectBellInfo info = new ConnectBellInfo();
                // Empty SN strings are skipped, so the list can be shorter than the input; for
                // example, three strings with one empty give two entries.
                if(!TextUtils.isEmpty(strings.get(i))) {
                    // The DAO is obtained for each entry under the account name from
                    // getUsername(3); the entity found by SN supplies the displayed name.
                    DeviceDao dao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
                    info.setBellSN(strings.get(i));
                    info.setBellName(dao.getDeviceBySN(strings.get(i)).getDeviceName());
                    resultList.add(info);
                }
            }
        }
        // The adapter is set again with the rebuilt list, including an empty one, so the ListView
        // shows only the latest result.
        adapter.setData(resultList);
        bellListView.setAdapter(adapter);
    }

    @Override
    public void onBellCancel(final ConnectBellInfo bellInfo) {

        new CommonAlertDialog.Builder(this)
                .setMessage(StringRes.device_function_about_ring_cancel_tips)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Confirm sends a one-element list that holds only the selected bell's SN.
                        List<String> names = new ArrayList<>();
                        names.add(bellInfo.getBellSN());
                        mPresenter.setNames(names);

                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
