/*
 * View contract that pairs show and hide calls for the loading and empty states, plus a result
 * callback and an error callback.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CardView extends IBaseView {
    void hideCardEmpty();

    void hideCardLoading();

    void onCardError();

    void showCard(ArcCardBean arcCardBean);

    void showCardEmpty();

    void showCardLoading();
}
