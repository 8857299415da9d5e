package app.push;

import android.content.Context;

import com.mm.db.PushMsgHolder;

import store.DeviceStore;

/**
 * Base of the push centres that take a device's alarm record ("name::uid::channel::type::time...",
 * optionally "::||" and a JSON part): parse it, keep it when it belongs to one of the app's devices,
 * then show it (a notification or the call screen).
 */
public abstract class BasePushCenter {

    /** The record being handled. */
    protected PushMsgHolder msgHolder;
    /** The push's JSON fields, when the push carried them beside the record. */
    protected String pushJson;

    /**
     * Handles one push: record is the alarm record text, json the push's JSON fields (or null).
     * Returns the record kept, or null when it belongs to none of the app's devices.
     */
    public synchronized PushMsgHolder handleMessage(Context ctx, String record, String json) {
        pushJson = json;
        msgHolder = parseDoorMessage(record);
        if (msgHolder == null || !msgHolder.mIsBelong) {
            return null;
        }
        String saved = saveDoorMessage(ctx);
        DeviceStore.getInstance().insertMessage(msgHolder);
        // the call screen and the door page read the record as it was kept (index::type::text::deviceId::callId...)
        handleDoorPush(ctx, saved);
        return msgHolder;
    }

    protected abstract PushMsgHolder parseDoorMessage(String cloudResult);

    /** Keeps the record for the door station's call list; returns what was kept. */
    protected abstract String saveDoorMessage(Context ctx);

    protected abstract void handleDoorPush(Context ctx, String cr);

    protected abstract void showDoorScreen(Context ctx, String cr);
}
