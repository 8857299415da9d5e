/*
 * Stand-in for the vendor P2P/cloud component (com.mm.easy4IpApi.Easy4IpComponentApi). Server
 * settings, token and client info are only kept. The AES helpers are done with the JDK (AES-256 or
 * AES-128 with a key hashed from the given key string, Base64 text), so what one encrypts the other
 * decrypts. Device info, record-encryption keys and cloud-storage packages are read from and written
 * to the in-memory cloud (com.cloud.server.CloudServer); results are JSON with "Result" (20000 = ok).
 * Cloud storage answers unpaid unless a test set a package there.
 */
package com.mm.easy4IpApi;

import com.cloud.server.CloudServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {

    private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();

    private final Map<String, String> settings = new HashMap<>();

    public static Easy4IpComponentApi instance() {
        return INSTANCE;
    }

    // ---- settings ----

    public synchronized int InitEasy4IpSDK(String json) {
        settings.put("init", json);
        return 0;
    }

    public synchronized void SetToken(String user, String token, String secret) {
        settings.put("user", user);
        settings.put("token", token);
        settings.put("secret", secret);
    }

    public synchronized void SetCaInfo(boolean verify, String ca) {
        settings.put("ca", verify + ":" + ca);
    }

    public synchronized void SetUseSSL(boolean ssl) {
        settings.put("ssl", String.valueOf(ssl));
    }

    public synchronized void SetClientInfo(String json) {
        settings.put("client", json);
    }

    public synchronized void SetUserAgent(String json) {
        settings.put("ua", json);
    }

    private void server(String name, String addr, int port) {
        String value = addr + ":" + port;
        synchronized (this) {
            settings.put(name, value);
        }
        CloudServer.instance().setServer(name, value);
    }

    public void SetCfsSvrInfo(String addr, int port) {
        server("cfs", addr, port);
    }

    public void SetApsSvrInfo(String addr, int port) {
        server("aps", addr, port);
    }

    public void SetCSSvrInfo(String addr, int port) {
        server("cs", addr, port);
    }

    public void SetFaqSvrInfo(String addr, int port) {
        server("faq", addr, port);
    }

    public void SetVqsSvrInfo(String addr, int port) {
        server("vqs", addr, port);
    }

    public void SetUadSvrInfo(String addr, int port) {
        server("uad", addr, port);
    }

    public void SetWebSvrInfo(String addr, int port) {
        server("web", addr, port);
    }

    public void SetDusSvrInfo(String addr, int port) {
        server("dus", addr, port);
    }

    public void SetMssSvrInfo(String addr, int port) {
        server("mss", addr, port);
    }

    public void SetUsvSvrInfo(String addr, int port) {
        server("usv", addr, port);
    }

    // ---- AES helpers ----

    private static Cipher cipher(int mode, String key, int bits) throws GeneralSecurityException {
        byte[] k = MessageDigest.getInstance(bits == 256 ? "SHA-256" : "MD5")
                .digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        return c;
    }

    private static String encrypt(String key, String text, int bits) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE, key, bits).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    private static String decrypt(String key, String text, int bits) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, bits).doFinal(Base64.getDecoder().decode(text)),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    public String AesEncrypt256(String key, String text) {
        return encrypt(key, text, 256);
    }

    public String AesDecrypt256(String key, String text) {
        return decrypt(key, text, 256);
    }

    public String AesEncrypt(String key, String text) {
        return encrypt(key, text, 128);
    }

    // ---- cloud calls ----

    private static String result(int code) {
        try {
            return new JSONObject().put("Result", code).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Changes the device sn under the cloud's lock, when the signed-in user may see it. */
    private static String change(String sn, java.util.function.Consumer<CloudServer.Device> change) {
        CloudServer cloud = CloudServer.instance();
        CloudServer.Device d = cloud.getDevice(sn);
        if (!cloud.canSee(cloud.currentUser(), d)) {
            return result(CloudServer.DEVICE_NOT_FOUND);
        }
        synchronized (cloud) {
            change.accept(d);
        }
        return result(CloudServer.OK);
    }

    /** Stores the device-info JSON on the device in the cloud. */
    public String ModifyDeviceInfo(String sn, String json) {
        return change(sn, d -> d.info = json);
    }

    public String SetRecordCryptKey(String sn, String key) {
        return change(sn, d -> d.recordCryptKey = key);
    }

    /** The bought cloud-storage packages of a device's channels (none unless a test set one). */
    public String GetCloudPackage(String sn, int type, String extra) {
        CloudServer cloud = CloudServer.instance();
        CloudServer.Device d = cloud.getDevice(sn);
        if (!cloud.canSee(cloud.currentUser(), d)) {
            return result(CloudServer.DEVICE_NOT_FOUND);
        }
        try {
            JSONObject o = new JSONObject().put("Result", CloudServer.OK);
            synchronized (cloud) {
                if (!d.cloudPackages.isEmpty()) {
                    JSONArray channels = new JSONArray();
                    for (Map.Entry<Integer, Integer> e : d.cloudPackages.entrySet()) {
                        channels.put(new JSONObject().put("ChannelID", e.getKey())
                                .put("Package", new JSONObject().put("RemainingDays", String.valueOf(e.getValue()))));
                    }
                    o.put("Channels", channels);
                }
            }
            return o.toString();
        } catch (JSONException e) {
            return result(-1);
        }
    }
}
