package alarm.cache;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

/**
 * The alarm kinds a message query asks for, and the child type (channel, alarm part, alarm-box
 * channel) that the alarm screens carry as text.
 */
public final class AlarmQueryType {

    /** Every alarm kind. */
    public static final int DEFAULT = 0;

    /** The kind the alarm history screen asks for. */
    public static int queryType = DEFAULT;

    private AlarmQueryType() {
    }

    /**
     * The child type a screen carries, written as its name ("Channel", "Ap", "BoxChild") or its
     * ordinal ("0", "1", "2"); anything else is a channel.
     */
    public static UniChannelLatestMessageInfo.ChildType toChildType(String childType) {
        if (childType != null) {
            for (UniChannelLatestMessageInfo.ChildType type : UniChannelLatestMessageInfo.ChildType.values()) {
                if (type.name().equalsIgnoreCase(childType.trim()) || String.valueOf(type.ordinal()).equals(childType.trim())) {
                    return type;
                }
            }
        }
        return UniChannelLatestMessageInfo.ChildType.Channel;
    }
}
