/*
 * Declares device sharing, deposit and deposit-record operations. Every method except uninit
 * reports its result to an Android Handler passed in, and identifiers and paging values travel as
 * strings.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import java.util.ArrayList;
import java.util.List;

public interface DeviceShareApi {
    void shareDevices(final Handler resultHandler, String deviceId, String devUser, String devPassword, String desc, List<Device> selectDeviceInfo, int shareType);

    /**
     * checkIsDeposit travels with the string identifiers and a DeviceDepositBean that holds the
     * deposit duration.
     */
    void depositDevice(boolean checkIsDeposit, Handler resultHandler, String sn, String videoId, String deviceId, String smartHomeId, String deviceType, String num, DeviceDepositBean depositDuration);

    void queryDepositInfo(final Handler resultHandler, String deviceId);

    void queryDepositRecords(Handler resultHandler, String deviceType, final String deviceId, String deviceName, String startIndex, String pageSize, String keyword);

    void shareWithFriend(Handler resultHandler, String deviceTitle, ShareFriendInfo friendInfo, ArrayList<ShareFriendInfo> deviceList);

    void uninit();
}
