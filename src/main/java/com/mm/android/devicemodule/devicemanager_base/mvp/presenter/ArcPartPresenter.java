/*
 * Keeps a device's list of areas and tracks which area holds one alarm part's zone, moving that
 * zone between areas on request. device and alarmPart come from dispatchIntentData or
 * dispatchBundleData and must be set before any call reaches the device service. Each remote call
 * follows the same path: show a progress dialog, run doTask through a new RxThread with the
 * device's SN, user name, real password and a 15000 timeout, then post the result to an
 * LCBusinessHandler, which hides the dialog and updates the view. loadAreas fills the two shared
 * lists and marks the area holding the zone, and assignZone then edits those same beans in place.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.contract.AreaListView;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ArcPartPresenter<T extends AreaListView> extends BasePresenter<T> {

    /**
     * Holds every area from the last successful loadAreas plus any passed to addArea; a load
     * replaces it with the returned list object.
     */
    private ArrayList<AreaRoomBean> areaRooms = new ArrayList<>();
    /**
     * Holds the areas handed to showAreaList: the enabled ones from loadAreas plus added ones.
     * They are the same bean objects as in areaRooms, so an edit to one shows in both lists.
     */
    private ArrayList<AreaRoomBean> selectedAreaRooms = new ArrayList<>();
    /**
     * Holds the area that held the part's zone at the last load. assignZone compares against it so
     * that picking that same area makes no device call.
     */
    private AreaRoomBean selectedAreaRoom = new AreaRoomBean();
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;

    public ArcPartPresenter(T view) {

        super(view);
    }

    /**
     * Does nothing until device has been set from the intent or saved state. On success the new
     * bean goes back to the view in a Bundle under "calvaZaBean". The lists here are not touched;
     * addArea is what appends it.
     */
    public void createArea(final String name){
        // Without a device the method returns at once, so no dialog appears and no call is made.
        if (device != null) {
            mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            LCBusinessHandler handler = new LCBusinessHandler() {
                   @Override
                   public void handleBusiness(Message msg) {
                       mView.get().hideProgressDialog();
                       // what 1 carries the int id from doTask. Any other what counts as a
                       // failure, and its obj is read as a BusinessException.
                       if (msg.what == 1) {
                           int areaId = (int)msg.obj;
                           AreaRoomBean roomBean = new AreaRoomBean();
                           roomBean.setId(areaId);
                           roomBean.setName(name);
                           roomBean.setEnable(true);
                           Bundle data = new Bundle();
                           data.putSerializable("calvaZaBean", roomBean);
                           // The event is only sent on success, so listeners refresh only after
                           // the device returned an id.
                           DeviceManagerCommonEvent refreshAreaListEvent = new DeviceManagerCommonEvent("refresh_arc_area_action");
                           refreshAreaListEvent.notifyEvent();
                           mView.get().restoreAreaState(data);
                       } else {
                           mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mView.get().getContextInfo()), Toast.LENGTH_SHORT);
                       }
                   }
            };
            BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // The name goes to the device service, and the int it returns becomes the new
                    // area's id. A thrown BusinessException leaves doTask before the message is
                    // sent.
                    String cloudPwd = device.getRealPwd();
                    int areaId = AppContext.getDeviceService().getDeviceOnlineStatus(device.getSN(), device.getUserName(), cloudPwd, name, 15000);
                    handler.obtainMessage(1, areaId).sendToTarget();
                }
            };
            RxThread thread = new RxThread();
            thread.createThread(onSubscribe);
        }
    }

    /**
     * Deletes the area on the device by its id. On success the same bean is dropped from both
     * lists and the remaining shown areas are redrawn. remove uses equals, so only the first
     * matching entry leaves each list.
     */
    public void deleteArea(final AreaRoomBean area){

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Both lists are edited so that they stay in step; selectedAreaRooms is the
                    // one the view shows.
                    areaRooms.remove(area);
                    selectedAreaRooms.remove(area);
                    DeviceManagerCommonEvent refreshAreaListEvent = new DeviceManagerCommonEvent("refresh_arc_area_action");
                    refreshAreaListEvent.notifyEvent();
                    mView.get().showAreaList(selectedAreaRooms);
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mView.get().getContextInfo()), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                String sn = device.getSN();
                String userName = device.getUserName();
                String cloudPwd = device.getRealPwd();
                boolean isSuccess = AppContext.getDeviceService().deleteArc(sn, userName, cloudPwd, area.getId(), 15000);
                // A false result is sent as what 2 with no obj, which takes the failure branch of
                // handleBusiness.
                if (isSuccess) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
    }

    @Override
    public void dispatchBundleData(Bundle savedInstanceState) {
        super.dispatchBundleData(savedInstanceState);
        // A null bundle leaves device and alarmPart as they were. Otherwise they are read under
        // the same keys the intent uses.
        if (savedInstanceState != null) {
            device = (DeviceEntity) savedInstanceState.getSerializable("device");
            alarmPart = (AlarmPartEntity) savedInstanceState.getSerializable("device_part");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // A missing extra sets the field to null, because getSerializableExtra returns null
            // for an absent key.
            device = (DeviceEntity) intent.getSerializableExtra("device");
            alarmPart = (AlarmPartEntity) intent.getSerializableExtra("device_part");
            LogUtil.d("ArcPartPresenter", "mPartSn:" + alarmPart + "--mDevice:" + device);
        }
    }

    /**
     * Fetches all areas from the device. Every enabled area goes to selectedAreaRooms, and an
     * enabled area whose zone list holds the part's zone index is marked selected.
     */
    public void loadAreas() {
        if (device != null) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        ArrayList<AreaRoomBean> areaRoomBeen = (ArrayList<AreaRoomBean>) msg.obj;
                        if (areaRoomBeen != null) {
                            // The loaded list replaces areaRooms, so beans from an earlier load or
                            // from addArea are dropped. selectedAreaRooms is cleared and then
                            // refilled from the new list.
                            areaRooms = areaRoomBeen;
                            selectedAreaRooms.clear();

                            for (AreaRoomBean area : (ArrayList<AreaRoomBean>) msg.obj) {
                                if (area.isEnable()) {
                                    // The zone index is the part's short address minus one, so a
                                    // part with short address 5 matches an area whose zone list
                                    // contains 4. Disabled areas are never marked, and if several
                                    // areas match, the last one becomes selectedAreaRoom.
                                    if (area.getZone() != null && area.getZone().contains(alarmPart.getShortAddr() - 1)) {
                                        area.setSelected(true);
                                        selectedAreaRoom = area;
                                    }
                                    selectedAreaRooms.add(area);
                                }
                            }

                            // With no enabled areas, or a null list, the view is left as it was.
                            // Only a failure message calls showAreaEmpty.
                            if (selectedAreaRooms.size() > 0) {
                                mView.get().showAreaList(selectedAreaRooms);
                            }
                        }
                    } else {
                        mView.get().showAreaEmpty();
                    }
                }
            };

            BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    String sn = device.getSN();
                    String userName = device.getUserName();
                    String cloudPwd = device.getRealPwd();
                    ArrayList<AreaRoomBean> pwdInfo = AppContext.getDeviceService().getAreaRooms(sn, userName, cloudPwd, 15000);
                    handler.obtainMessage(1, pwdInfo).sendToTarget();
                }
            };
            RxThread thread = new RxThread();
            thread.createThread(onSubscribe);
        }
    }

    /**
     * Changes the local lists only; nothing is sent to the device. There is no duplicate check, so
     * adding the same bean twice lists it twice.
     */
    public void addArea(AreaRoomBean areaRoomBean) {
        areaRooms.add(areaRoomBean);
        selectedAreaRooms.add(areaRoomBean);
        mView.get().showAreaList(selectedAreaRooms);
    }

    /**
     * Moves the part's zone out of the area that holds it and into the entry marked selected in
     * selectedAreaRooms, then saves both areas in one setAreaRooms call. The argument is used only
     * for the null or same-area check; the target comes from the isSelected flags.
     */
    public void assignZone(final AreaRoomBean area) {

        if (area == null || area.equals(selectedAreaRoom)) {

            mView.get().hideAreaList();
        } else {

            mView.get().showProgressDialog(StringRes.common_msg_wait, false);

            LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        mView.get().hideAreaList();
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mView.get().getContextInfo()), Toast.LENGTH_SHORT);
                    }
                }
            };
            BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {

                    String sn = device.getSN();
                    String userName = device.getUserName();
                    String cloudPwd = device.getRealPwd();
                    // Uses the same short-address-minus-one mapping as loadAreas, for example 5
                    // becomes zone 4.
                    int shortAddress = alarmPart.getShortAddr() - 1;
                    // take the part's zone out of the area that currently holds it
                    AreaRoomBean oldAreaRoom = null;
                    // The break leaves only the inner loop, so the outer loop goes on scanning. If
                    // several areas held the zone, each loses it and oldAreaRoom ends up as the
                    // last of them.
                    for (int i = 0; i < areaRooms.size(); i++) {
                        if (areaRooms.get(i).getZone() != null && areaRooms.get(i).getZone().size() > 0) {
                            for (int j : areaRooms.get(i).getZone()) {
                                if (j == shortAddress) {
                                    oldAreaRoom = areaRooms.get(i);
                                    LogUtil.d("AreaZone", "find old Area, belong Area = " + areaRooms.get(i).getName() + ", id = " + areaRooms.get(i).getId());
                                    LogUtil.d("AreaZone", "find old zone = " + oldAreaRoom.getZone().toString());
                                    // Integer.valueOf makes this call remove(Object). remove(int)
                                    // would treat j as a list index. The break right after it
                                    // stops the for-each before it steps over the changed list.
                                    oldAreaRoom.getZone().remove(Integer.valueOf(j));
                                    LogUtil.d("AreaZone", "find old zone after remove = " + oldAreaRoom.getZone().toString());
                                    break;
                                }
                            }
                        }
                    }
                    if (oldAreaRoom != null) {
                        // add the zone to the selected area and save both areas
                        AreaRoomBean area = new AreaRoomBean();
                        // Starts as a blank bean. If no entry is marked selected, the zone goes
                        // into that blank bean, and the blank bean is sent as the second area.
                        for (int i = 0; i < selectedAreaRooms.size(); i++) {
                            if (selectedAreaRooms.get(i).isSelected()) {
                                area = selectedAreaRooms.get(i);
                                break;
                            }
                        }
                        // A null zone list is replaced by a new list holding just this zone, for
                        // example [4] for short address 5.
                        if (area.getZone() != null) {
                            area.getZone().add(shortAddress);
                        } else {
                            List<Integer> zones = new ArrayList<>();
                            zones.add(shortAddress);
                            area.setZone(zones);
                        }

                        List<AreaRoomBean> roomBeans = new ArrayList<AreaRoomBean>();
                        roomBeans.add(oldAreaRoom);
                        roomBeans.add(area);
                        // Both areas go in one request: the old one without the zone and the new
                        // one with it.
                        boolean isSuccess = AppContext.getDeviceService().setAreaRooms(sn, userName, cloudPwd, roomBeans, 15000);
                        if (isSuccess) {
                            handler.obtainMessage(1, isSuccess).sendToTarget();
                        } else {
                            // The device kept its areas, so the zone goes back to the area it left.
                            area.getZone().remove(Integer.valueOf(shortAddress));
                            oldAreaRoom.getZone().add(shortAddress);
                            handler.obtainMessage(2).sendToTarget();
                        }
                    } else {
                        // When no area held the zone, nothing is saved and what 2 (a failure, no
                        // exception) is sent.
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            };

            RxThread thread = new RxThread();
            thread.createThread(onSubscribe);
        }
    }
}
