package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/** FavoriteNewTreeActivity as FavoriteTreePresenter sees it. */
public interface FavoriteTreeView extends IBaseView {

    /** The device rows of the tree were loaded. */
    void showList(List<ListElement> tree);
}
