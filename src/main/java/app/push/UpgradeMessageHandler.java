/*
 * Lazily created singleton that turns a firmware-upgrade result push into two EventBus posts. For
 * each of the four upgrade outcome types it reads the device serial and channel. It then posts an
 * UpgradeMessageEvent named upgradeComplete and a DEVICE_CLOUD_UPGRAD common event, both carrying
 * the same bundle.
 */
package app.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.bundle.ExtraHolder;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMessageHandler {

    private static UpgradeMessageHandler instance;

    public static synchronized UpgradeMessageHandler getInstance() {
        if (null == instance) {
            instance = new UpgradeMessageHandler();
        }
        return instance;
    }

    public void handleUpgradeMessage(final Context context, String jsonMsg, int... showNotification) {
        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            // optString returns an empty string for a missing key instead of throwing, so only
            // text that does not parse reaches the catch.
            String upgradeState = jsonObject.optString("msgType");
            // Only the success and failure outcomes, for both normal and access upgrades, are
            // handled, ignoring case. Any other msgType is dropped with no event.
            if (UniAlarmMessageType.upgradeSuccess.equalsIgnoreCase(upgradeState) ||
                    UniAlarmMessageType.upgradeFail.equalsIgnoreCase(upgradeState) ||
                    UniAlarmMessageType.accessUpgradeSuccess.equalsIgnoreCase(upgradeState) ||
                    UniAlarmMessageType.accessUpgradeFail.equalsIgnoreCase(upgradeState)) {
                String devSN = jsonObject.optString("did");
                String channelNum = jsonObject.optString("cid");
                // A missing or empty did or cid drops the message, so subscribers never see a
                // bundle without a serial and channel.
                if (TextUtils.isEmpty(devSN) || TextUtils.isEmpty(channelNum) || TextUtils.isEmpty(upgradeState)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("upgradeState", upgradeState);
                bundle.putString("devSN", devSN);
                bundle.putString("channelNum", channelNum);
                // The event name is set after construction, before posting, so subscribers receive
                // it already named.
                ExtraHolder upgradeEvent = new UpgradeMessageEvent(bundle);
                upgradeEvent.setName("upgradeComplete");
                EventBus.getDefault().post(upgradeEvent);

                DMSSCommonEvent commonEvent = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD);
                // The same Bundle object is shared by both posted events.
                commonEvent.setBundle(bundle);
                EventBus.getDefault().post(commonEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
