package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/** FavoriteTreeActivity as FavoriteTreeEditPresenter sees it. */
public interface FavoriteTreeEditView extends IBaseView {

    void showList(List<ListElement> rows);

    /** The selection was saved (-1, RESULT_OK) or was empty (0, RESULT_CANCELED). */
    void onSaveResult(int resultCode);
}
