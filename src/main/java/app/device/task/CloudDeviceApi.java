/*
 * Declares the actions on cloud-bound devices, from binding and syncing to settings, naming and
 * paired on/off actions. None returns a value, and each takes a Handler last, so every result has
 * to reach the caller through that handler.
 */
package app.device.task;

import android.os.Handler;

public interface CloudDeviceApi{
    void bindDevice(String userId,String deviceSn,String deviceName,String initPassoword,boolean isEnable, Handler resultHandler);
    void unbindDevice(String deviceId,String deviceSn,String userId,String initPassoword,boolean isEnable,Handler resultHandler);
    void refreshDevice(String userId,String deviceId,String listDid,String channelId,boolean isEnable, Handler resultHandler);
    void syncDevice(String userId,String deviceId,String device1,String device2,boolean isEnable, Handler resultHandler);
    /**
     * setDeviceMode takes an int type, while the two setters after it take a boolean config.
     */
    void setDeviceMode(String username,String devicename,String deviceType,String deviceVersion,int type,Handler resultHandler);
    void setRecordEnable(String username,String devicename,String deviceType,String deviceVersion,boolean config,Handler resultHandler);
    void setChime(String username,String devicename,String devicetype,String deviceVersion,boolean config,Handler resultHandler);
    void updateDeviceName(String deviceId, String devUser, String devPassword, String sn, String name, Handler resultHandler);
    /**
     * enableDevice and disableDevice share one parameter list, as do the lockDevice/unlockDevice
     * and openDevice/closeDevice pairs below, so implementations tell them apart only by method.
     */
    void enableDevice(String userId,String deviceId,String initPassword,String servedPassword,boolean c,Handler resultHandler);
    void disableDevice(String userId, String deviceId, String initPassword, String servedPassword,boolean c, Handler resultHandler);
    void setDeviceLevel(String userId,String deviceId,String initPassword,String servedPassword,int res,Handler resultHandler);
    void setSosEnable(String userId,String deviceId,String initPassword,String servedPassword,boolean c,Handler resultHandler);
    /**
     * The only method here that takes a count instead of passwords and a flag.
     */
    void queryDeviceState(String deviceId,int count,String userId,Handler resultHandler);
    void setDeviceRate(String userId,String deviceId, String initPassword,String servedPassword,int resType,Handler resultHandler);

    void lockDevice(String userId,String deviceId,String initPassword,String servedPassword,boolean c,Handler resultHandler);
    void unlockDevice(String userId, String deviceId, String initPassword, String servedPassword,boolean c, Handler resultHandler);
    void openDevice(String userId,String deviceId,String initPassword,String servedPassword,boolean c,Handler resultHandler);
    void closeDevice(String userId, String deviceId, String initPassword, String servedPassword,boolean c, Handler resultHandler);
    /**
     * Unlike its neighbours, pushDevice carries no boolean or int setting, only the identifiers
     * and both passwords.
     */
    void pushDevice(String userId, String deviceId, String initPassword, String servedPassword,Handler resultHandler);
}
