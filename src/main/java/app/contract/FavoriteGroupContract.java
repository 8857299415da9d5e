package app.contract;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

/** The channels of one favourite group (FavoriteGroupChannelActivity). */
public interface FavoriteGroupContract extends IBasePresenter {

    /** Removes these channels from the group. */
    void updateChannelIds(int[] channelIds);

    /** Removes one channel from the group. */
    void removeChannel(int channelId);

    List<ChannelItem> getChannelItems();

    Group getGroup();

    int getGroupId();
}
