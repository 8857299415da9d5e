/*
 * Loads every stored device, decrypts its address and credentials in place, and hands the
 * resulting list to LoginSAASModule to be registered as P2P devices. instance() builds one shared
 * module on its first call. Each device is handled inside its own try block, so a decryption
 * failure affects only that device, which gets fixed fallback values instead.
 */
package com.mm.android.mobilecommon.login;

import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.List;

public class PreLoginModule {
    private static PreLoginModule mModule;

    public static final int MAX_RELOGIN_COUNT = 5;

    public static PreLoginModule instance() {
        if (mModule == null) {
            mModule = new PreLoginModule();
        }
        return mModule;
    }

    public void setPreLoginDevice() {
        List<Device> devices = DeviceManager.instance().getAllDeviceNoDecrypt99();
        for (Device device:devices) {
            try{
                String ip = device.getIp();
                String port = device.getPort();
                String userName = device.getUserName();
                String passWord = device.getPassWord();
                // All four decrypts run before any setter, so if one throws, none of the decrypted
                // values are applied and the catch branch sets all four fields.
                String decryptedIp = Aes256Utiles.decrypt(Aes256Utiles.aesSeed, ip);
                String decryptedPort = Aes256Utiles.decrypt(Aes256Utiles.aesSeed, port);
                String decryptedUserName = Aes256Utiles.decrypt(Aes256Utiles.aesSeed, userName);
                String decryptedPassWord = Aes256Utiles.decrypt(Aes256Utiles.aesSeed, passWord);
                device.setIp(decryptedIp);
                device.setPort(decryptedPort);
                device.setUserName(decryptedUserName);
                device.setPassWord(decryptedPassWord);
            }catch (Exception e){
                e.printStackTrace();
                device.setIp("");
                device.setPort("37777");
                device.setUserName("admin");
                device.setPassWord("admin123");
            }
            LogHelper.d("blue", "IP = " + device.getIp(), null);
        }
        // The devices list was changed in place, so the params are built from the decrypted or
        // fallback values, not the stored ones.
        List<DeviceLoginParams> allDevices = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
        LoginSAASModule.instance().addP2PDevices(allDevices);
    }
}
