/*
 * Loads and saves a doorbell's linked chimes and its matched channel number. loadDsInfo stores
 * channelNo and the currently linked chime SNs in fields, then builds the selectable list from
 * stored door devices. setDsInfoList later writes channelNo back and replaces the linked set, so
 * it depends on loadDsInfo having filled relatedChimeSns first. Device calls run in
 * BaseRxOnSubscribe tasks on RxThread and report to an LCBusinessHandler through message codes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.DoorbellDsPresenter;
import app.contract.DoorbellDsView;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 门铃关联：加载时读取已关联门铃的SN及所有门铃信息，并勾选已关联的门铃。
 */
public class RelateChimePresenter<T extends DoorbellDsView> extends BasePresenter<T> implements DoorbellDsPresenter {

    private Context      context;
    private DeviceEntity device;
    private int          channelNo;
    /**
     * Chime SNs linked when loadDsInfo last ran; setDsInfoList deletes exactly these before adding
     * the new selection.
     */
    private List<String> relatedChimeSns;

    public RelateChimePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void loadDsInfo() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        LCBusinessHandler lcBusinessHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what==1){
                    // channelNo was set by the task before the message was sent, so the view
                    // receives the fetched value.
                    mView.get().showVolume(channelNo);
                    List<AboutDSInfo> aboutDSInfo = (List<AboutDSInfo>) msg.obj;
                    if (aboutDSInfo != null) {
                        mView.get().showDsInfoList(aboutDSInfo);
                    }

                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context),0);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {

                // Timeout arguments are 60000 here and 10000 for the chime query; a null chime
                // reply leaves relatedChimeSns empty rather than null.
                channelNo = AppContext.getDeviceService().getChannelMatchBell(device.getSN(), 60000);
                List<RelateChimeInfo> chimeInfos = AppContext.getDeviceService().getRelatedChimes(device.getSN(), 10000);
                relatedChimeSns = new ArrayList<>();
                if (chimeInfos != null) {
                    for (RelateChimeInfo chimeInfo : chimeInfos) {
                        relatedChimeSns.add(chimeInfo.getBellSN());
                    }
                }

                ArrayList<AboutDSInfo> dsInfoList = new ArrayList<>();
                List<DeviceEntity> devices = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDoorDeviceList();
                for (int i = 0; i < devices.size(); i++) {
                    // Only door devices whose deviceType is 6 are offered.
                    if (devices.get(i).getDeviceType() == 6) {
                        AboutDSInfo aboutDSInfo = new AboutDSInfo();
                        aboutDSInfo.setName(devices.get(i).getDeviceName());
                        aboutDSInfo.setSn(devices.get(i).getSN());
                        aboutDSInfo.setChecked(false);
                        dsInfoList.add(aboutDSInfo);
                    }
                }

                // Matching ignores case: a related SN "ab12" checks the entry with SN "AB12".
                for (AboutDSInfo dsInfo : dsInfoList) {
                    for (String relatedDsSn : relatedChimeSns) {
                        if (relatedDsSn.equalsIgnoreCase(dsInfo.getSn())) {
                            dsInfo.setChecked(true);
                        }
                    }
                }

                lcBusinessHandler.obtainMessage(1,dsInfoList).sendToTarget();
            }
        };

        new RxThread().createThread(baseRxOnSubscribe);
    }

    @Override
    public void setDsInfoList(List<AboutDSInfo> dsInfos) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        LCBusinessHandler lcBusinessHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();

                // what 1 is full success, 2 is a step that returned false, and anything else is
                // treated as carrying a BusinessException.
                switch (msg.what){
                    case 1:
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success,20000);
                        mView.get().showLoading();
                        break;
                    case 2:
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed,0);
                        break;
                    default:
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context),0);
                        break;
                }

            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Steps run in order and stop at the first false: set the channel match, delete
                // all previously linked chimes, then add the checked ones. Earlier steps are not
                // undone, so a failed add leaves no chime linked. Example: linked [A, B] and
                // checked [B, C] delete A and B, then add B and C.
                boolean setChannelMatchBellResult = AppContext.getDeviceService().setChannelMatchBell(device.getSN(), channelNo, 60000);

                if (!setChannelMatchBellResult) {
                    lcBusinessHandler.obtainMessage(2,setChannelMatchBellResult).sendToTarget();
                    return ;
                }

                // Skipped when nothing was linked at load time; relatedChimeSns must already be
                // non-null here.
                if (relatedChimeSns.size() > 0) {
                    boolean delDsInfoResult = AppContext.getDeviceService().deleteRelateChime(device.getSN(), relatedChimeSns, 10000);
                    if (!delDsInfoResult) {
                        lcBusinessHandler.obtainMessage(2,delDsInfoResult).sendToTarget();
                        return ;
                    }
                }

                // A null or empty list, or one with nothing checked, still reaches the success
                // message after the deletion.
                if (dsInfos != null && dsInfos.size() > 0) {
                    List<String> dsInfoSns = new ArrayList<>();
                    for (AboutDSInfo selectedDs : dsInfos) {
                        if (selectedDs.isChecked()) {
                            dsInfoSns.add(selectedDs.getSn());
                        }
                    }

                    if (dsInfoSns.size() > 0) {
                        boolean addDsInfoResult = AppContext.getDeviceService().addRelateChime(device.getSN(), dsInfoSns, 60000);
                        if (!addDsInfoResult) {
                            lcBusinessHandler.obtainMessage(2,addDsInfoResult).sendToTarget();
                            return ;
                        }
                    }
                }

                lcBusinessHandler.obtainMessage(1).sendToTarget();
            }
        };

        new RxThread().createThread(baseRxOnSubscribe);

    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    /**
     * setVolume and getVolume read and write channelNo, the value setDsInfoList sends to the
     * device.
     */
    @Override
    public void setVolume(int volume) {
        channelNo = volume;
    }

    @Override
    public int getVolume() {
        return channelNo;
    }

    /**
     * Only calls showEmpty on the view.
     */
    public void closeView(){
        mView.get().showEmpty();
    }
}
