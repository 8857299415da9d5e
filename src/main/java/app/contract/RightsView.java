/*
 * View contract for query rights that shows an OUT_QueryRights result or its count, index or name,
 * shows an error, or hides the view.
 */
package app.contract;

import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RightsView extends IBaseView {
    void showRightsCount(int count);

    void hideRights();

    void showRightsError();

    void showRightsIndex(int index);

    void showRightsName(String name);

    void showRights(OUT_QueryRights rights);
}
