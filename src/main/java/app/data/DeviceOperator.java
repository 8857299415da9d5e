/*
 * Declares what a device backend must offer: plain and secure login that return an int, building a
 * Device from address and credential strings, renaming devices and channels, deleting or enabling
 * channels, requesting device info, and checking login state, online state, channel presence and
 * access. Operations that take a Handler return void, so any result they produce has to reach the
 * caller through that Handler.
 */
package app.data;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.ArrayList;
import java.util.List;

public interface DeviceOperator {

	public int loginDevice(Device device, Context mContext, LoginHandle loginHandle);
    public int loginDeviceSecure(Device device, Context mContext, LoginHandle loginHandle);
	Device createDevice(String deviceAttrUid, String deviceAttrIp, String deviceAttrPort, String deviceAttrUsername, String deviceAttrPassword, String formatSHA256);
	void updateChannelNames2(String deviceId, List<String> channels, Handler handler);
	int getLoginState(Device device);

	void deleteChannel(String deviceId, int channelId, Handler handler);

	void setDeviceName(String deviceId, String deviceName);

	void setChannelEnabled(String uid, int channelNo, Handler handler);

	void requestDeviceInfo(String uniqueId, Handler handler);

    boolean isDeviceOnline2(String deviceId, int type);

	boolean hasChannel(String deviceId, int type);

	/**
	 * 获取指定类型的通道ID
	 */
	public ArrayList<Integer> getChannelIds(int type);

	int checkDeviceAccess(Device device);
}
