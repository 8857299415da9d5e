package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Only deletion has a success callback; every failure goes to onRequestFailed.
 */
public interface ArcPhoneView extends IBaseView {
   void onDeleteSuccess();

   void showPhones(List<ArcPhoneBean> phones);

   void onRequestFailed();
}
