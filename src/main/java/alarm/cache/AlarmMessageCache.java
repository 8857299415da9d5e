/*
 * Keeps one process-wide store of alarm messages, grouped by child type and keyed by message id,
 * and answers range, newest and delete queries for one device channel. Every public method is
 * synchronized on the single instance, so the group maps and the remembered channel always change
 * together. saveMessages, getMessages (and getLastMessage and deleteMessagesInRange, which call
 * it) and deleteMessages record the channel they touched. getCachedMessages then filters by that
 * remembered channel, so its result depends on which of those calls ran last.
 */
package alarm.cache;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The alarm messages already fetched for the alarm history screens, by child type and id. Each
 * message keeps the query flag that tells where a fetched run of messages ends (see
 * messagehelper.AlarmMessageFlagHelper). Times are local "yyyy-MM-dd HH:mm:ss" text; lists are
 * newest first. The channel last read or written is the one getCachedMessages returns.
 */
public class AlarmMessageCache {

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final AlarmMessageCache INSTANCE = new AlarmMessageCache();
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Sorts by time descending, then by id descending on equal times. For example, two messages
     * with the same time and ids 5 and 7 come out as 7, then 5. A null id counts as -1, so it
     * sorts after any positive id.
     */
    private static final Comparator<UniAlarmMessageInfo> NEWEST_FIRST = new Comparator<UniAlarmMessageInfo>() {
        @Override
        public int compare(UniAlarmMessageInfo a, UniAlarmMessageInfo b) {
            int byTime = Long.compare(b.getTime(), a.getTime());
            return byTime != 0 ? byTime : Long.compare(id(b), id(a));
        }
    };

    /** childType -> (id -> message). */
    private final Map<Integer, Map<Long, UniAlarmMessageInfo>> messages = new LinkedHashMap<>();
    /**
     * Starts as 0 with null device and channel. sameChannel treats null as no filter, so before
     * any recording call getCachedMessages returns every message of child type 0.
     */
    private int currentChildType;
    private String currentDeviceId;
    private String currentChannelId;

    private AlarmMessageCache() {
    }

    public static AlarmMessageCache getInstance() {
        return INSTANCE;
    }

    private static long id(UniMessageInfo info) {
        // Every message with a null id shares key -1, so in one child type a later one of them
        // replaces the earlier one.
        return info.getId() == null ? -1 : info.getId();
    }

    /**
     * Creates and stores an empty bucket on first use, so even a lookup such as getMessage adds an
     * entry for an unseen child type.
     */
    private Map<Long, UniAlarmMessageInfo> of(int childType) {
        Map<Long, UniAlarmMessageInfo> map = messages.get(childType);
        if (map == null) {
            map = new LinkedHashMap<>();
            messages.put(childType, map);
        }
        return map;
    }

    private void setCurrent(int childType, String deviceId, String channelId) {
        currentChildType = childType;
        currentDeviceId = deviceId;
        currentChannelId = channelId;
    }

    private static boolean sameChannel(UniAlarmMessageInfo info, String deviceId, String channelId) {
        // A null argument matches any message. A non-null argument must equal the message's value,
        // so a message with a null device or child id then fails to match.
        return (deviceId == null || deviceId.equals(info.getDeviceId()))
                && (channelId == null || channelId.equals(info.getChildId()));
    }

    private static long parse(String time, long absent) {
        // A null, empty or unparseable time returns the absent bound, so that side of the range is
        // open. For example, a null startTime gives Long.MIN_VALUE, which every message time
        // passes.
        if (time == null || time.length() == 0) {
            return absent;
        }
        try {
            // Parsed in the default time zone with a new formatter per call. The result is in
            // Date.getTime milliseconds, and getMessages compares it directly with message
            // getTime() values.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return absent;
        }
    }

    /** Keeps the messages (a later copy of an id replaces the earlier one). */
    public synchronized void saveMessages(int childType, List<UniAlarmMessageInfo> list) {
        // An empty or null list changes nothing, including the remembered channel.
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<Long, UniAlarmMessageInfo> map = of(childType);
        for (UniAlarmMessageInfo info : list) {
            map.put(id(info), info);
        }
        UniAlarmMessageInfo first = list.get(0);
        // The remembered channel is taken from the first message only, even if the list mixes
        // channels.
        setCurrent(childType, first.getDeviceId(), first.getChildId());
    }

    public synchronized UniAlarmMessageInfo getMessage(int childType, long id) {
        return of(childType).get(id);
    }

    public synchronized void updateQueryFlag(int childType, long id, int queryFlag) {
        UniAlarmMessageInfo info = of(childType).get(id);
        if (info != null) {
            // Changes the cached object in place, so lists already returned that hold it see the
            // new flag. An unknown id is ignored.
            info.setQueryFlag(queryFlag);
        }
    }

    /** The channel's cached messages between the two times (either may be empty: no bound). */
    public synchronized List<UniAlarmMessageInfo> getMessages(int childType, String deviceId, String channelId,
                                                              String startTime, String endTime) {
        // Records the channel even when nothing matches, which affects later getCachedMessages
        // calls.
        setCurrent(childType, deviceId, channelId);
        long from = parse(startTime, Long.MIN_VALUE);
        long to = parse(endTime, Long.MAX_VALUE);
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        for (UniAlarmMessageInfo info : of(childType).values()) {
            // Both bounds are inclusive.
            if (sameChannel(info, deviceId, channelId) && info.getTime() >= from && info.getTime() <= to) {
                result.add(info);
            }
        }
        Collections.sort(result, NEWEST_FIRST);
        return result;
    }

    /** The newest cached message of the channel between the two times, or null. */
    public synchronized UniMessageInfo getLastMessage(int childType, String deviceId, String channelId,
                                                      String startTime, String endTime) {
        List<UniAlarmMessageInfo> list = getMessages(childType, deviceId, channelId, startTime, endTime);
        // The head of the NEWEST_FIRST order is the newest message, with the higher id winning
        // ties. Because this goes through getMessages, it also records the channel.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void deleteMessagesInRange(int childType, String deviceId, String channelId,
                                                   String startTime, String endTime) {
        // Loops over the fresh list from getMessages rather than the bucket's values, so removing
        // from the bucket inside the loop is allowed.
        for (UniAlarmMessageInfo info : getMessages(childType, deviceId, channelId, startTime, endTime)) {
            of(childType).remove(id(info));
        }
    }

    public synchronized void deleteMessages(int childType, List<UniAlarmMessageInfo> list) {
        if (list == null) {
            return;
        }
        for (UniAlarmMessageInfo info : list) {
            of(childType).remove(id(info));
            // Each element overwrites the remembered channel, so the last message in the list
            // decides it. An empty list changes nothing.
            setCurrent(childType, info.getDeviceId(), info.getChildId());
        }
    }

    /** The cached messages of the channel used last, newest first or oldest first. */
    public synchronized List<UniAlarmMessageInfo> getCachedMessages(boolean newestFirst) {
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        for (UniAlarmMessageInfo info : of(currentChildType).values()) {
            if (sameChannel(info, currentDeviceId, currentChannelId)) {
                result.add(info);
            }
        }
        Collections.sort(result, NEWEST_FIRST);
        if (!newestFirst) {
            // Reversing the newest-first order also reverses the id tie-break, so equal times come
            // out lowest id first.
            Collections.reverse(result);
        }
        return result;
    }

    public synchronized void clear() {
        // Drops every stored message, but the remembered channel stays.
        messages.clear();
    }
}
