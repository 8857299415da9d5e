package messagehelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.EnumSet;
import java.util.Set;

import sdk.AppContext;

/**
 * The mailbox's "new message" marks: for each kind (personal, system, fault) the id of the newest
 * message the user has seen, kept per account, and whether the kind now has a newer one.
 * <p>
 * Also the query flags of cached alarm messages (alarm.cache.AlarmMessageCache): a run of
 * messages fetched in one go has its newest message flagged HEAD and its oldest TAIL (one message
 * alone is both, 3); where a later fetch closes the gap next to a run, that end's flag is cleared.
 */
public class AlarmMessageFlagHelper {

    /** The oldest message of a fetched run: older messages may still be missing below it. */
    public static final int FLAG_TAIL = 1;
    /** The newest message of a fetched run: newer messages may still be missing above it. */
    public static final int FLAG_HEAD = 2;

    private static final String PREFS = "message_flags";
    private static final Set<UniMessageInfo.MsgType> FLAGGED = EnumSet.noneOf(UniMessageInfo.MsgType.class);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String typeName, String user) {
        return "read_" + typeName + "_" + user;
    }

    private static String user() {
        return AppContext.getUserProvider().getUsername();
    }

    /** Whether id is newer than the newest message of that kind the user has seen. */
    public static boolean isNewMessage(String typeName, long id, Context context) {
        return id > prefs(context).getLong(key(typeName, user()), 0);
    }

    /** The user saw the kind's messages up to this id. */
    public static void markMessageRead(String typeName, long id, Context context) {
        SharedPreferences sp = prefs(context);
        String key = key(typeName, user());
        if (id > sp.getLong(key, 0)) {
            sp.edit().putLong(key, id).apply();
        }
    }

    /** The list of that kind was shown from this id down, for the account. */
    public static void saveLatestMessageId(String typeName, long id, String user) {
        SharedPreferences sp = prefs(AppContext.getAppProvider().getAppContext());
        String key = key(typeName, user);
        if (id > sp.getLong(key, 0)) {
            sp.edit().putLong(key, id).apply();
        }
    }

    public static synchronized void setMessageFlag(UniMessageInfo.MsgType type) {
        FLAGGED.add(type);
    }

    public static synchronized void clearMessageFlag(UniMessageInfo.MsgType type) {
        FLAGGED.remove(type);
    }

    public static synchronized boolean hasMessageFlag(UniMessageInfo.MsgType type) {
        return FLAGGED.contains(type);
    }

    /** The "new personal messages" tip was taken: the personal kind is no longer marked. */
    public static void clearNewMessageFlag(Context context) {
        clearMessageFlag(UniMessageInfo.MsgType.UserPushMessage);
    }

    /** The message is the newest of a fetched run. */
    public static void markHead(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | FLAG_HEAD);
    }

    /** The message is the oldest of a fetched run. */
    public static void markTail(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | FLAG_TAIL);
    }

    /** The run above this (cached) message now reaches it: nothing newer is missing. */
    public static void markBoundary(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() & ~FLAG_HEAD);
    }

    /** The run below this (cached) message now reaches it: nothing older is missing. */
    public static void clearMark(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() & ~FLAG_TAIL);
    }
}
