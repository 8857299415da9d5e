package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * This declares the same method set as ArcManageView, so one class can satisfy both with a
 * single set of bodies.
 */
public interface ArcAreaListView extends IBaseView {
    void showLoading();

    void showEmpty();

    void hideLoading();

    void onComplete();

    void showAreaRooms(List<AreaRoomBean> areaRooms);

    /**
     * selected is a boxed Boolean, so callers can pass null.
     */
    void updateSelection(Boolean selected, int position);

    void setRefreshing(boolean refreshing);
}
