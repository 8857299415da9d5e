/*
 * Wraps the device service's sharing and deposit requests. Each public call packs its arguments
 * into ShareInfo or DeviceEntity objects inside a BaseRxOnSubscribe task and runs it on the one
 * rxThread owned by this instance. Device entities and credentials come from the local DeviceDao,
 * keyed by serial number. Results go to the caller's Handler with what=1 for every call except
 * queryDepositInfo, which uses 1000.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositBean;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareDCloudItem;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sdk.AppContext;

public class DeviceShareManager implements DeviceShareApi {

    /**
     * Shared by every call on this instance and released only through uninit.
     */
    private RxThread rxThread = new RxThread();

    @Override
    public void shareDevices(Handler handler, final String functions, final String operateType, final String endTime, final String deviceName,
                             final List<Device> devices, final int shareType) {

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                List<DeviceEntity> selectedDevices = new ArrayList<DeviceEntity>();
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                // Entities are added in the same order as devices, and a serial number the DAO
                // cannot find adds whatever getDeviceBySN returns for it.
                for (Device device : devices) {

                    DeviceEntity tempEntity = deviceDao.getDeviceBySN(device.getCloudDevice().getSN());
                    selectedDevices.add(tempEntity);
                }

                // The service's String reply is posted unchanged with what=1.
                String result = AppContext.getDeviceService().shareDevices(selectedDevices, functions, operateType, endTime, deviceName, shareType, 60000);

                if (null != handler) {
                    handler.obtainMessage(1, result)
                            .sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void depositDevice(final boolean isCloud, Handler handler, final String sn, final String account, final String operateType, final String functions,
                              final String endTime, final String deviceName, final DeviceDepositBean bean) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setAccount(account);
                shareInfo.setFunctions(functions);
                shareInfo.setOperateType(operateType);
                shareInfo.setEndTime(endTime);
                shareInfo.setDeviceName(deviceName);
                // There are three outcomes. With no bean, no cancel-configure fields are added. A
                // bean whose isCancelConfigure is false only sets cancelConfigure to "false".
                // Otherwise the item and both permissions are attached.
                if (bean != null) {
                    if (!bean.isCancelConfigure()) {
                        shareInfo.setCancelConfigure("false");
                    } else {
                        // The item starts from empty strings and false, so a level that is not
                        // enabled leaves its field at that default; for example, common level on
                        // and high level off sets only arm.
                        ShareDCloudItem item = new ShareDCloudItem("", "", false);
                        if (bean.isCommonLevel()) {
                            item.setArm(bean.getArcCommonLevel().value);
                        }
                        if (bean.isHighLevel()) {
                            item.setReceiveMessage(bean.getArcHighLevel().enabled);
                        }
                        shareInfo.setShareDCloudItem(item);
                        shareInfo.setCancelPermission(bean.getCancelPermission());
                        shareInfo.setAddPermission(bean.getAddPermission());
                    }
                }
                shareInfos.add(shareInfo);

                DeviceEntity tempEntity;
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                tempEntity = deviceDao.getDeviceBySN(sn);

                // The stored user name and password from the local table authenticate the share
                // request, so the serial number must already be in that table.
                String tempUserName = tempEntity.getUserName();
                String realPwd = tempEntity.getRealPwd();


                String result;
                // isCloud picks the cloud or the plain share endpoint; both take the same
                // arguments.
                if (isCloud) {
                    result = AppContext.getDeviceService().shareCloudDevice(tempUserName,
                            realPwd, sn, "", shareInfos, 15000);
                } else {
                    result = AppContext.getDeviceService().shareDevice(tempUserName,
                            realPwd, sn, "", shareInfos, 15000);
                }
                // The refresh event is posted before the handler message and whatever the result
                // string says; it is skipped only when a call above throws.
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.SHARE_UPDATE_DATA));

                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void queryDepositInfo(Handler handler, final String sn) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                DeviceShareInfo result = AppContext.getDeviceService().getDeviceShareInfo(sn, "", 15000);
                if (null != handler) {
                    handler.obtainMessage(1000, result)
                            .sendToTarget();
                }
            }
        };
        // Unlike the other calls, this one runs through createThreadWithThreadPool and posts
        // what=1000 with the DeviceShareInfo.
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void queryDepositRecords(Handler handler, final String sn, final String account, final String operateType, final String functions,
                                    final String endTime, final String deviceName) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                // Builds the same single ShareInfo as depositDevice, without any bean fields, and
                // sends it through the plain shareDevice endpoint with 30000 in place of 15000; no
                // refresh event is posted.
                List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setAccount(account);
                shareInfo.setFunctions(functions);
                shareInfo.setOperateType(operateType);
                shareInfo.setEndTime(endTime);
                shareInfo.setDeviceName(deviceName);
                shareInfos.add(shareInfo);
                DeviceEntity tempEntity;
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                tempEntity = deviceDao.getDeviceBySN(sn);

                String tempUserName = tempEntity.getUserName();
                String realPwd = tempEntity.getRealPwd();

                String result = AppContext.getDeviceService().shareDevice(tempUserName,
                        realPwd, sn, "", shareInfos, 30000);

                if (null != handler) {
                    handler.obtainMessage(1, result)
                            .sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void shareWithFriend(Handler handler, final String sn, final ShareFriendInfo friend, final ArrayList<ShareFriendInfo> lists) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                // One ShareInfo per call: the friend's share type becomes the operate type and its
                // cancel reason is copied through.
                List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setFunctions("");
                shareInfo.setAccountType("userId");
                shareInfo.setOperateType(friend.getShareType());
                // Share type "1" addresses the friend by company id and any other value by user
                // id; the account type stays "userId" in both cases.
                if("1".equals(friend.getShareType())){
                    shareInfo.setAccount(friend.getCompanyId());
                }else{
                    shareInfo.setAccount(friend.getUserId());
                }
                shareInfo.setCancelReason(friend.getCancelReason());
                shareInfos.add(shareInfo);
                boolean result;
                // Unlike the other share calls, this one returns a boolean, which is posted with
                // what=1.
                result = AppContext.getDeviceService().shareWithFriend(sn, "", shareInfos, 30000);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void uninit() {
        // rxThread is set at construction and never cleared here, so repeated uninit calls reach
        // rxThread.uninit each time.
        if (null != rxThread) {
            rxThread.uninit();
        }
    }
}
