package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * This has the same method set as ArcAreaListView.
 */
public interface ArcManageView extends IBaseView {
    void showLoading();

    void showEmpty();

    void hideLoading();

    void onComplete();

    void showAreaRooms(List<AreaRoomBean> areaRooms);

    /**
     * success is a boxed Boolean, so null can be passed.
     */
    void onAreaDeleted(Boolean success, int position);

    void setRefreshing(boolean refreshing);
}
