package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * A test call shows the loading state with showEmpty and ends it with hideLoading.
 */
public interface ArcPhoneView extends IBaseView {
   void showEmpty();

   void showPhones(List<ArcPhoneBean> phones);

   void hideLoading();
}
