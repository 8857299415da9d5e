package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Add and delete each have their own success callback; every failure goes through onRequestFailed.
 */
public interface ArcCardView extends IBaseView {
   void onAddSuccess();

   void onDeleteSuccess();

   void onRequestFailed();

   void showCards(List<ArcCardBean> cards);
}
