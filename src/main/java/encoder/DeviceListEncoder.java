package encoder;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.Aes256Utiles;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the text of a device card: the QR code that carries local devices (name, address, port,
 * login, type, channels) to another phone, which imports them by scanning it.
 * The text is PREFIX, then "N:" and the Base64 of the JSON array of the devices, or, when a card
 * password is given, "P:" and that array encrypted with it (Aes256Utiles.encrypt, the password as
 * the seed), so the reader needs the same password.
 */
public class DeviceListEncoder {

    public static final String PREFIX = "DEVCARD1:";
    public static final String PLAIN = "N:";
    public static final String LOCKED = "P:";

    private static final DeviceListEncoder INSTANCE = new DeviceListEncoder();

    public static DeviceListEncoder getInstance() {
        return INSTANCE;
    }

    /** The card text for the devices; "" when it can't be made. */
    public String encode(List<Device> devices, String password) {
        JsonArray array = new JsonArray();
        if (devices != null) {
            for (Device device : devices) {
                JsonObject item = new JsonObject();
                item.addProperty("name", device.getDeviceName());
                item.addProperty("ip", device.getIp());
                item.addProperty("port", device.getPort());
                item.addProperty("user", device.getUserName());
                item.addProperty("pwd", device.getPassWord());
                item.addProperty("type", device.getType());
                item.addProperty("deviceType", device.getDeviceType());
                item.addProperty("channels", device.getChannelCount());
                array.add(item);
            }
        }
        String json = array.toString();
        if (TextUtils.isEmpty(password)) {
            return PREFIX + PLAIN + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        try {
            return PREFIX + LOCKED + Aes256Utiles.encrypt(password, json);
        } catch (Exception e) {
            return "";
        }
    }
}
