/*
 * View contract that shows an area list or an empty state, hides the list, and restores state from
 * an Android Bundle.
 */
package app.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AreaListView extends IBaseView {
    void restoreAreaState(Bundle bundle);

    void showAreaEmpty();

    void showAreaList(List<AreaRoomBean> list);

    void hideAreaList();
}
