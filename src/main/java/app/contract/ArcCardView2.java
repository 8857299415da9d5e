/*
 * View contract that receives lists of users, cards and plain card-number strings, can hide the
 * cards, and gets add and delete confirmations.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcCardView2 extends IBaseView {
    void hideCards();

    void showUsers(List<ArcUserBean> userList);

    void showCards(List<ArcCardBean> cardList);

    void onAddSuccess();

    void onDeleteSuccess();

    void showCardNumbers(List<String> cardNumbers);
}
