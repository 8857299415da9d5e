/*
 * Stand-in for the vendor common library's Wi-Fi smart config (com.lechange.common.configwifi.
 * LCSmartConfig). It hands the network to the device of the serial given (com.company.NetSDK.WifiLink, the
 * stand-in's Wi-Fi) and writes the pairing sound file as a silent 8 kHz WAV of the asked length.
 */
package com.lechange.common.configwifi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LCSmartConfig {

    public enum ConfigType { LCConfigWifi_Type_Sound, LCConfigWifi_Type_SmartConfig, LCConfigWifi_Type_ALL }

    private static String deviceSn;
    private static String ssid;
    private static String password;
    private static boolean running;

    public static synchronized int startConfig(String sn, String ssidName, String pwd, String capabilities,
                                               ConfigType type, String wavPath, boolean loop, int durationMs, int count) {
        deviceSn = sn;
        ssid = ssidName;
        password = pwd;
        running = true;
        com.company.NetSDK.WifiLink.broadcast(sn, ssidName, pwd);
        if (wavPath != null && type != ConfigType.LCConfigWifi_Type_SmartConfig) {
            return writeSilentWav(wavPath, Math.max(0, durationMs)) ? 0 : -1;
        }
        return 0;
    }

    public static synchronized int stopConfig() {
        running = false;
        return 0;
    }

    private static boolean writeSilentWav(String path, int durationMs) {
        int rate = 8000;
        int dataLen = rate * 2 * durationMs / 1000;
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes()).putInt(dataLen);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(h.array());
            out.write(new byte[dataLen]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
