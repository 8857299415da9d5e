package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** The favourite group list (FavoriteListFragment) asks nothing of its presenter beyond the base. */
public interface FavoriteListContract extends IBasePresenter {
}
