package app.model;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/** The stored favourite group that FavoriteGroupPresenter shows and edits. */
public interface FavoriteGroupModelBase {

    /** Loads group groupId and returns its channels. */
    List<ChannelItem> getGroupItems(int groupId);

    List<ChannelItem> getChannelItems();

    void updateChannelIds(int[] channelIds);

    void removeChannel(int channelId);

    Group getGroup();

    int getGroupId();
}
