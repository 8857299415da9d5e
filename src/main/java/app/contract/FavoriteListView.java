package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** FavoriteListFragment as its presenter sees it. */
public interface FavoriteListView extends IBaseView {
}
