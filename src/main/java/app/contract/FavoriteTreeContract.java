package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** The channel tree of a new favourite group (FavoriteNewTreeActivity); its start intent loads the tree. */
public interface FavoriteTreeContract extends IBasePresenter {
}
