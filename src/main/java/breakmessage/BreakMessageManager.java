package breakmessage;

import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The fault-notice mailbox's pages: every page fetched since the last reset, in order, and the
 * cursor of the next page ("" before the first page and after the last one).
 */
public class BreakMessageManager {

    private static final BreakMessageManager INSTANCE = new BreakMessageManager();

    private final ArrayList<BreakMsgBean> messages = new ArrayList<>();
    private String nextCursor = "";
    private boolean hasNextPage = true;

    private BreakMessageManager() {
    }

    public static BreakMessageManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the pages fetched; the next request asks the first page. */
    public synchronized void reset() {
        messages.clear();
        nextCursor = "";
        hasNextPage = true;
    }

    /** Appends a fetched page and takes its cursor; an empty cursor means no page follows. */
    @SuppressWarnings("unchecked")
    public synchronized void addMessageInfo(BreakMessageInfo info) {
        if (info == null) {
            return;
        }
        List<BreakMsgBean> page = info.getBreakMsgBeans();
        if (page != null) {
            messages.addAll(page);
        }
        nextCursor = info.getNextCursor() == null ? "" : info.getNextCursor();
        hasNextPage = nextCursor.length() > 0;
    }

    public synchronized ArrayList<BreakMsgBean> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized String getNextCursor() {
        return nextCursor;
    }

    public synchronized boolean hasNextPage() {
        return hasNextPage;
    }
}
