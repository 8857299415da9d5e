/*
 * Lazily created singleton that parses a push JSON payload and passes its msgType and did on, in a
 * Bundle, as a SIREN_LIGHT_MSG_RECEIVED common event.
 */
package app.push;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SirenMessageHandler {

    private static volatile SirenMessageHandler instance;

    /**
     * Being synchronized means concurrent first calls still create only one instance.
     */
    public static synchronized SirenMessageHandler getInstance() {
        if (null == instance) {
            instance = new SirenMessageHandler();
        }
        return instance;
    }


    public void handleSirenMessage(final Context context, String jsonMsg, int... showNotification) {
        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            // Missing keys become empty strings, so the event is still sent with both entries;
            // only text that does not parse stops it.
            String msgType = jsonObject.has("msgType") ? jsonObject.getString("msgType") : "";
            String did = jsonObject.has("did") ? jsonObject.getString("did") : "";
            Bundle bundle = new Bundle();
            bundle.putString("msgType", msgType);
            bundle.putString("did", did);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
