package app.provider;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * Contract for channel messages: local storage, message fragments, loading and update
 * subscription. Most loaders return nothing and report through the supplied Handler.
 */
public interface ChannelMessageProvider extends IBaseProvider {
    void addMessage(UniChannelLatestMessageInfo message);

    void clearAll();

    void clearDevice(String deviceId);

    void deleteMessages(List<String> ids);

    void insertMessages(List<UniChannelLatestMessageInfo> messages);

    Fragment createMessageFragment(String deviceId, String channelId, String title, String type, Date date, boolean flag);

    Fragment createChannelFragment(Bundle bundle);

    Fragment createAlarmFragment(Bundle bundle);

    boolean isChannelEnabled(int channel, String deviceId);

    void setSilentMode(boolean silent);

    void updateStatus(String deviceId, int status);

    boolean hasUnread();

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean first, boolean second);

    void markAsRead(int type, List<Long> ids);

    void release();

    void removeMessage(long id, Handler handler);

    void stopUpdates();

    /**
     * Updates are delivered to the given rx Subscriber rather than through a Handler.
     */
    void subscribeUpdates(Subscriber subscriber);

    void reload(Handler handler);

    void loadAlarmMessages(Handler handler);

    void loadByIds(List<Long> ids, Handler handler);

    void loadDeviceMessages(String deviceId, String channelId, Handler handler);

    void loadLatest(Handler handler);

    void loadMore(Handler handler);

    void loadRange(String start, String end, long time, Handler handler);

    void loadSince(long time, Handler handler);

    void loadSummary(Handler handler);

    void onEvent(Object event);

    void pause();

    void queryMessages(String deviceId, String channelId, Handler handler);

    /**
     * Results arrive through the Subscriber; start and end are passed as strings.
     */
    void queryRecords(int type, String deviceId, String channelId, String start, String end, Subscriber subscriber);

    void refresh();

    void resume();

    void sendMessages(List<UniChannelLatestMessageParams> params, Handler handler);

    void setFilter(String filter);

    void setLastTime(long time);

    void setLoading(boolean loading);

    void selectDevice(String deviceId);

    void startChannelQuery(int type, String deviceId, String channelId, Handler handler);

    boolean isSupported();
}
