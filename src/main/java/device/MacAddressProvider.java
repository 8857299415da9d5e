package device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Facts about this phone that reports and feedback carry: MAC address, system name, device id, app version. */
public final class MacAddressProvider {

    private MacAddressProvider() {
    }

    /** The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff"; "" when the system hides it. */
    public static String getMacAddress() throws Exception {
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface nif : interfaces) {
            if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                continue;
            }
            byte[] mac = nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
        return "";
    }

    public static String getSystemName() {
        return "Android";
    }

    /** An id of this phone made from its build facts (no permission needed); the same on every call. */
    public static String getDeviceId() {
        String facts = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return new UUID(facts.hashCode(), Build.FINGERPRINT == null ? 0 : Build.FINGERPRINT.hashCode()).toString();
    }

    /** The app's version name, "" when the package manager does not know it. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
