/*
 * Keeps local devices' alarm push messages in an SQLite table of the shared app database, and
 * tracks which status-bar notification id belongs to which message body. Every read and write goes
 * through db(), which fetches the database and creates the table on first use, so callers need no
 * setup call. When the database is unavailable, writes do nothing and reads return empty or false.
 * Rows come back as PushMsgHolder through read(), and the latest message per channel is picked in
 * memory from one sorted query.
 */
package store;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm pushes of local devices, kept on the phone (table push_messages of the app database),
 * and the notifications shown for them. Message types of the message centre: 0 all, otherwise the
 * messages of devices of type (message type - 1): 1 cameras, 2 door stations, 3 alarm hubs, ...
 */
public class DeviceStore {

    private static final String TABLE = "push_messages";

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot build two stores
     * with separate notification maps.
     */
    private static DeviceStore sInstance;

    /** Push message body to the id of the notification shown for it. */
    private final Map<String, Integer> notificationIds = new HashMap<>();
    /**
     * Set only after CREATE TABLE ran on a non-null database; a null database leaves it false, so
     * the next call tries again.
     */
    private boolean tableReady;

    public static synchronized DeviceStore getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceStore();
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.instance().getDatabase();
        if (db != null && !tableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " uid TEXT, chn TEXT, real_chn INTEGER, dev_name TEXT, channel_name TEXT, alarm_type TEXT,"
                    + " date_time TEXT, device_id INTEGER, dev_type INTEGER, belong_type INTEGER, is_belong INTEGER,"
                    + " is_cloud INTEGER, msg_read INTEGER, parse_msg TEXT, event_detail TEXT, mode TEXT, target TEXT,"
                    + " call_id TEXT, sense_method TEXT, object_type TEXT, small_image TEXT, big_image TEXT)");
            tableReady = true;
        }
        return db;
    }

    /** Stores a push message; its mMessageID becomes the new row id. */
    public void insertMessage(PushMsgHolder m) {
        SQLiteDatabase db = db();
        // A null database or message makes the insert a no-op and leaves mMessageID unchanged.
        if (db == null || m == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("uid", m.mStrUID);
        v.put("chn", m.mStrChnNum);
        v.put("real_chn", m.mRealChannelNum);
        v.put("dev_name", m.mStrDevName);
        v.put("channel_name", m.mChannelName);
        v.put("alarm_type", m.mStrAlarmType);
        v.put("date_time", m.mStrDateTime);
        v.put("device_id", m.mDeviceId);
        v.put("dev_type", m.mDevType);
        v.put("belong_type", m.mBelongType);
        // Booleans are stored as 1 or 0; read() turns any non-zero value back into true.
        v.put("is_belong", m.mIsBelong ? 1 : 0);
        v.put("is_cloud", m.mIsCloud ? 1 : 0);
        v.put("msg_read", m.mMsgRead ? 1 : 0);
        v.put("parse_msg", m.mParseMsg);
        v.put("event_detail", m.mEventDetail);
        v.put("mode", m.mMode);
        v.put("target", m.mTarget);
        v.put("call_id", m.mCallID);
        v.put("sense_method", m.mSenseMethod);
        v.put("object_type", m.objectType);
        v.put("small_image", m.smallImage);
        v.put("big_image", m.bigImage);
        // insert returns -1 on failure, so mMessageID is overwritten only when a real row was
        // added.
        long id = db.insert(TABLE, null, v);
        if (id > 0) {
            m.mMessageID = (int) id;
        }
    }

    /**
     * The messages of one device channel on one day ("yyyy-MM-dd"), newest first, at most limit.
     * A keyword keeps those whose alarm type, device, channel or detail contains it.
     */
    public List<PushMsgHolder> queryPushMessages(String uid, String channel, String keyword, int limit, String day) {
        StringBuilder where = new StringBuilder("uid = ? AND chn = ?");
        List<String> args = new ArrayList<>();
        // uid and chn always filter, and a null value is bound as "" so the argument count still
        // matches the placeholders; "" matches no row whose column is NULL.
        args.add(uid == null ? "" : uid);
        args.add(channel == null ? "" : channel);
        if (!TextUtils.isEmpty(day)) {
            where.append(" AND date_time LIKE ?");
            // date_time is matched by prefix, so the day string selects every time stamp that
            // begins with it.
            args.add(day + "%");
        }
        if (!TextUtils.isEmpty(keyword)) {
            where.append(" AND (alarm_type LIKE ? OR dev_name LIKE ? OR channel_name LIKE ? OR event_detail LIKE ?)");
            // The keyword is wrapped in % on both sides and bound once for each of the four LIKE
            // placeholders, so the four args follow the two or three added above in placeholder
            // order.
            String like = "%" + keyword + "%";
            for (int i = 0; i < 4; i++) {
                args.add(like);
            }
        }
        // Rows with equal date_time fall back to the higher row id, that is, the later insert
        // first.
        return query(where.toString(), args.toArray(new String[0]), "date_time DESC, id DESC", limit);
    }

    /** The newest message of each device channel of the message type, newest first. */
    public List<PushMsgHolder> getLatestMessages(int messageType) {
        // Message type 0 means no filter; otherwise belong_type is compared with messageType - 1,
        // e.g. message type 3 selects belong_type 2.
        String where = messageType == 0 ? null : "belong_type = ?";
        String[] args = messageType == 0 ? null : new String[]{String.valueOf(messageType - 1)};
        // Limit 0 reads every row. The sort puts each channel's newest row before its older ones,
        // so the first row seen for each uid and chn is its latest.
        List<PushMsgHolder> all = query(where, args, "date_time DESC, id DESC", 0);
        List<PushMsgHolder> latest = new ArrayList<>();
        HashMap<String, Boolean> seen = new HashMap<>();
        for (PushMsgHolder m : all) {
            // uid and channel are joined with "::" so that, for example, uid "a" with channel "1"
            // and uid "a1" with an empty channel give different keys.
            String key = m.mStrUID + "::" + m.mStrChnNum;
            if (!seen.containsKey(key)) {
                seen.put(key, true);
                latest.add(m);
            }
        }
        return latest;
    }

    /** Whether any push message is stored. */
    public boolean hasMessages() {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // The cursor is closed in finally even if reading the count throws.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public void markRead(int messageId) {
        ContentValues v = new ContentValues();
        v.put("msg_read", 1);
        // The id is passed as text because the where arguments are strings.
        update(v, "id = ?", String.valueOf(messageId));
    }

    /** Marks every message of a device channel read. */
    public void markChannelRead(String uid, String channel) {
        ContentValues v = new ContentValues();
        v.put("msg_read", 1);
        // A null uid or channel is bound as "" by nonNull.
        update(v, "uid = ? AND chn = ?", uid, channel);
    }

    /** Deletes the messages of a device channel. */
    public void deleteChannelMessages(String uid, String channel) {
        delete("uid = ? AND chn = ?", uid, channel);
    }

    /** Deletes the messages of a device. */
    public void clearMessages(String uid) {
        delete("uid = ?", uid);
    }

    public void deleteByUid(String uid) {
        delete("uid = ?", uid);
    }

    /** Deletes the messages of a device by its id in the device table. */
    public void deleteById(int deviceId) {
        // device_id holds the mDeviceId stored at insert, so only messages saved with that id are
        // removed.
        delete("device_id = ?", String.valueOf(deviceId));
    }

    /** Notes the notification shown for a push message body. */
    public synchronized void putNotificationId(String msgBody, int notificationId) {
        // A null body is ignored; a repeated body replaces the id noted for it earlier.
        if (msgBody != null) {
            notificationIds.put(msgBody, notificationId);
        }
    }

    /** The id of the notification shown for a push message body; -1 if none is shown. */
    public synchronized int getNotificationId(String msgBody) {
        Integer id = msgBody == null ? null : notificationIds.get(msgBody);
        return id == null ? -1 : id;
    }

    /** Removes the notification from the status bar and forgets it. */
    public void cancelNotification(int notificationId) {
        synchronized (this) {
            // Removes every body mapped to this id, since several bodies may share one. This runs
            // under the lock, while the cancel below runs outside it.
            notificationIds.values().removeIf(id -> id == notificationId);
        }
        Context context = applicationContext();
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(notificationId);
            }
        }
    }

    /**
     * Gets the running Application through ActivityThread.currentApplication by reflection, since
     * the store keeps no Context. Any failure yields null, and the notification is then only
     * forgotten, not cancelled.
     */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private void update(ContentValues v, String where, String... args) {
        SQLiteDatabase db = db();
        if (db != null) {
            db.update(TABLE, v, where, nonNull(args));
        }
    }

    private void delete(String where, String... args) {
        SQLiteDatabase db = db();
        if (db != null) {
            db.delete(TABLE, where, nonNull(args));
        }
    }

    /**
     * Returns a copy with each null replaced by "", because SQLiteDatabase throws on a null string
     * bind argument.
     */
    private static String[] nonNull(String[] args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] == null ? "" : args[i];
        }
        return out;
    }

    private List<PushMsgHolder> query(String where, String[] args, String orderBy, int limit) {
        List<PushMsgHolder> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        // A limit of 0 or less passes null, meaning no LIMIT clause; null columns selects every
        // column, which read() needs.
        Cursor c = db.query(TABLE, null, where, args, null, null, orderBy, limit > 0 ? String.valueOf(limit) : null);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            // Closed in finally so an exception inside read() does not leak the cursor.
            c.close();
        }
        return list;
    }

    private static PushMsgHolder read(Cursor c) {
        PushMsgHolder m = new PushMsgHolder();
        // getColumnIndexOrThrow throws if a column is missing; db() creates the table with all of
        // them.
        m.mMessageID = c.getInt(c.getColumnIndexOrThrow("id"));
        m.mStrUID = c.getString(c.getColumnIndexOrThrow("uid"));
        m.mStrChnNum = c.getString(c.getColumnIndexOrThrow("chn"));
        m.mRealChannelNum = c.getInt(c.getColumnIndexOrThrow("real_chn"));
        m.mStrDevName = c.getString(c.getColumnIndexOrThrow("dev_name"));
        m.mChannelName = c.getString(c.getColumnIndexOrThrow("channel_name"));
        m.mStrAlarmType = c.getString(c.getColumnIndexOrThrow("alarm_type"));
        m.mStrDateTime = c.getString(c.getColumnIndexOrThrow("date_time"));
        m.mDeviceId = c.getInt(c.getColumnIndexOrThrow("device_id"));
        m.mDevType = c.getInt(c.getColumnIndexOrThrow("dev_type"));
        m.mBelongType = c.getInt(c.getColumnIndexOrThrow("belong_type"));
        m.mIsBelong = c.getInt(c.getColumnIndexOrThrow("is_belong")) != 0;
        m.mIsCloud = c.getInt(c.getColumnIndexOrThrow("is_cloud")) != 0;
        m.mMsgRead = c.getInt(c.getColumnIndexOrThrow("msg_read")) != 0;
        m.mParseMsg = c.getString(c.getColumnIndexOrThrow("parse_msg"));
        m.mEventDetail = c.getString(c.getColumnIndexOrThrow("event_detail"));
        m.mMode = c.getString(c.getColumnIndexOrThrow("mode"));
        m.mTarget = c.getString(c.getColumnIndexOrThrow("target"));
        m.mCallID = c.getString(c.getColumnIndexOrThrow("call_id"));
        m.mSenseMethod = c.getString(c.getColumnIndexOrThrow("sense_method"));
        m.objectType = c.getString(c.getColumnIndexOrThrow("object_type"));
        m.smallImage = c.getString(c.getColumnIndexOrThrow("small_image"));
        m.bigImage = c.getString(c.getColumnIndexOrThrow("big_image"));
        return m;
    }
}
