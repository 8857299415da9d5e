/*
 * Lets the favourite group presenter push the group's current channel items to the screen for
 * display.
 */
package app.contract;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/** FavoriteGroupChannelActivity as FavoriteGroupPresenter sees it. */
public interface FavoriteGroupView extends IBaseView {

    void showList(List<ChannelItem> channels);
}
