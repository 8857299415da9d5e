package fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

/**
 * Keeps the channel ids of the last play session, one list for cloud channels and one for the
 * device SDK's channels, so the preview can reopen them.
 */
public class RecordInfoManager {
    private static final String PREFS = "play_record_info";
    private static final String KEY_CLOUD = "cloud_channel_ids";
    private static final String KEY_LOCAL = "local_channel_ids";

    private static volatile RecordInfoManager instance;

    public static RecordInfoManager getInstance() {
        if (instance == null) {
            synchronized (RecordInfoManager.class) {
                if (instance == null) {
                    instance = new RecordInfoManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getAppProvider().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved channels, or null when none were saved. */
    public synchronized ChannelIdResult getResult(boolean isCloud) {
        String saved = prefs().getString(isCloud ? KEY_CLOUD : KEY_LOCAL, null);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : saved.split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
                // a damaged entry is skipped
            }
        }
        return new ChannelIdResult(ids);
    }

    public synchronized void save(ChannelIdResult info, boolean isCloud) {
        StringBuilder sb = new StringBuilder();
        if (info != null) {
            for (Integer id : info.getChannelIds()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        prefs().edit().putString(isCloud ? KEY_CLOUD : KEY_LOCAL, sb.toString()).apply();
    }

    /** Replaces the saved list of this kind with the new one. */
    public synchronized void update(ChannelIdResult info, boolean isCloud) {
        save(info, isCloud);
    }
}
