package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * A save success calls showLoading; a failed load shows showNoCards and a failed add showAddCard.
 */
public interface ArcCardView extends IBaseView {
   void showAddCard();

   void showLoading();

   void showNoCards();

   void showCards(List<ArcCardBean> cards);
}
