/*
 * Lets the user pick which subsystem an alarm part belongs to and writes that choice to the
 * device. initData reads the device, part and ArcPartInfo from the bundle and starts
 * loadSubSystems. That method fetches the device's areas in an RxThread task, puts an "all" entry
 * with id -1 first, filters the rows the part may use and preselects its current subsystem.
 * Confirm calls saveSubSystem, which skips the write when the choice is unchanged; otherwise it
 * sets the subsystem, posts a device_arc_part_modify_subsystem event and closes. Both tasks report
 * to an LCBusinessHandler through a message with what 1.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.AllocationAreaAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcControlAuthorityActivity extends BaseMvpActivity implements View.OnClickListener{

    /**
     * Filled from the bundle keys "device", "device_part" and "ArcPartInfo"; the background tasks
     * and the load handler dereference all three.
     */
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private ArcPartInfo partInfo;

    private TextView rightTitleView;

    private SwipeRecyclerView authorityListView;
    private AllocationAreaAdapter authorityAdapter;
    private View emptyView;

    /**
     * allRooms holds every returned area plus the "all" entry, while selectableRooms is the
     * filtered subset shown in the list, so adapter positions index into it.
     */
    private ArrayList<AreaRoomBean> allRooms;
    private ArrayList<AreaRoomBean> selectableRooms;

    /**
     * Id of the preselected row, or -2 if none was preselected. saveSubSystem compares the chosen
     * id against it to skip an unchanged save.
     */
    private int selectedSubSystemId = -2;

    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(IdRes2.title_center);
        titleView.setText(StringRes.control_authority);
        rightTitleView = (TextView) findViewById(IdRes2.title_right_text);
        rightTitleView.setText(getResources().getString(StringRes.common_confirm));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if(bundle != null){
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
        allRooms = new ArrayList<>();
        selectableRooms = new ArrayList<>();
        loadSubSystems();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_control_authority);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        initTitle();

        authorityListView = (SwipeRecyclerView)findViewById(IdRes2.arc_control_authority_rv);
        authorityListView.setLayoutManager(new LinearLayoutManager(this));
        authorityAdapter = new AllocationAreaAdapter(LayoutRes.allocation_area_item);
        authorityListView.setAdapter(authorityAdapter);
        emptyView = findViewById(IdRes2.no_content_rl);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes2.title_left_image){
            finish();
        }else if(v.getId() == IdRes2.title_right_text){
            // 保存配置信息
            if(authorityAdapter.getSelectedItem() == null){
                // With no selection the save is refused with the failure toast and the screen
                // stays open.
                showToast(StringRes.motion_area_save_failed);
                return;
            }
            saveSubSystem(authorityAdapter.getSelectedItem().getId());
        }
    }

    public void loadSubSystems() {
        showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        // An empty but non-null list still gets the "all" entry, so the screen
                        // shows one row instead of the empty view.
                        ArrayList<AreaRoomBean> areas = (ArrayList<AreaRoomBean>) msg.obj;
                        if(areas!=null) {
                            AreaRoomBean areaRoomBean = new AreaRoomBean();
                            areaRoomBean.setId(-1);
                            areaRoomBean.setEnable(true);
                            areaRoomBean.setName(getResources().getString(StringRes.sub_system_all));
                            areas.add(0,areaRoomBean);
                            allRooms = areas;
                            for(AreaRoomBean bean : allRooms){
                                // For a part whose type equals "RemoteControl" (ignoring case), a
                                // row is offered only if it is enabled and is either the -1 entry
                                // or an area whose zone list contains shortAddr - 1; for example,
                                // shortAddr 3 needs zone 2. Any other part type is offered every
                                // enabled row.
                                if("RemoteControl".equalsIgnoreCase(partInfo.getType())) {
                                    if (bean.isEnable() && (bean.getId() == -1 || (bean.getZone() != null && bean.getZone().contains(partInfo.getShortAddr() - 1)))) {
                                        selectableRooms.add(bean);
                                    }
                                }else{
                                    if (bean.isEnable()) {
                                        selectableRooms.add(bean);
                                    }
                                }
                            }
                            authorityAdapter.refreshDatas(selectableRooms);
                            // 默认选中项
                            if(partInfo.getSubSystems()!=null) {
                                // Every row whose id is in the part's subsystem list is selected
                                // in turn, and selectedSubSystemId keeps the last match. For
                                // example, subsystems [2] over rows [-1, 1, 2] selects position 2
                                // and id 2.
                                for (int i = 0; i < selectableRooms.size(); i++) {
                                    if (partInfo.getSubSystems().contains(selectableRooms.get(i).getId())) {
                                        authorityAdapter.setSelectedPosition(i);
                                        selectedSubSystemId = selectableRooms.get(i).getId();
                                    }
                                }
                            }
                        }else{
                            // A null list shows the empty view and leaves the adapter untouched.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        // Any what other than 1 is handled as a failure whose obj is a
                        // BusinessException, which UniBusinessErrorTip turns into the toast text.
                        BusinessException exception = (BusinessException) msg.obj;
                        showToastInfo(UniBusinessErrorTip.getErrorTip(exception, ArcControlAuthorityActivity.this, new int[0]), 0);
                        break;
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The local named ip holds the device SN; it goes to the call together with the
                // stored user name, the real password and a timeout argument of 15000.
                String ip = device.getSN();
                String loginName = device.getUserName();
                String pwd = device.getRealPwd();
                ArrayList<AreaRoomBean> areasM = AppContext.getDeviceService().getAreaRooms(ip,loginName,pwd, 15000);
                Message message = handler.obtainMessage(1,areasM);
                message.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    public void saveSubSystem(final int subSystemId){
        // Choosing the subsystem that was already assigned closes the screen with no device call
        // and no event. For example, preselected 2 and chosen 2 finishes at once, while chosen -1
        // writes -1.
        if(selectedSubSystemId == subSystemId){
            finish();
            return;
        }
        showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        // obj is the boolean from setPartSubSystem. Only true posts the event,
                        // with the new id under "integer_param", and closes; false keeps the
                        // screen open with the failure toast.
                        if((boolean)msg.obj) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("integer_param",subSystemId);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_subsystem",bundle));
                            finish();
                        }else{
                            showToast(StringRes.motion_area_save_failed);
                        }
                        break;
                    default:
                        // Any other what value shows the same failure toast as a false result.
                        showToast(StringRes.motion_area_save_failed);
                        break;
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String ip = device.getSN();
                String loginName = device.getUserName();
                String pwd = device.getRealPwd();
                // The part is addressed by alarmPart's SN on the device identified by device's SN
                // and credentials.
                boolean result = AppContext.getDeviceService().setPartSubSystem(ip,loginName,pwd,alarmPart.getSn(),subSystemId,15000);
                Message message = handler.obtainMessage(1,result);
                message.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }
}
