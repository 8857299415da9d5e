package app.util;

import android.app.Activity;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * The cloud-storage shop: buying a plan for the account's devices or for one channel, the plan
 * introduction and the account's orders. The shop is a billing service that can't be reached from
 * this build, so it answers as for an account that has paid for nothing: no plan can be bought and
 * there are no orders.
 */
public final class CloudStorageDeviceSelector {

    private CloudStorageDeviceSelector() {
    }

    /** Buying a plan: the devices to buy for are picked in the shop. */
    public static void open(Activity activity) {
        showShopUnavailable(activity);
    }

    /** Buying a plan for one channel of a device (its serial number). */
    public static void openForChannel(Activity activity, int channel, String deviceSn) {
        showShopUnavailable(activity);
    }

    /** The shop's page about cloud storage. */
    public static void showCloudStorageIntro(Activity activity) {
        showShopUnavailable(activity);
    }

    /** The account's cloud-storage orders: none, as nothing was bought. */
    public static void showOrderList(Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, R.string.cloud_storage_no_orders, Toast.LENGTH_SHORT).show();
        }
    }

    private static void showShopUnavailable(Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, R.string.cloud_storage_shop_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
