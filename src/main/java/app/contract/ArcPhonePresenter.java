/*
 * Presenter contract over ArcPhoneBean entries: set or save one phone (saving also takes a number
 * string), list them, refresh, and read a number.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface ArcPhonePresenter extends IBasePresenter {
   void setPhone(ArcPhoneBean phone);

   ArrayList<ArcPhoneBean> getPhones();

   void refreshPhones();

   String getPhoneNumber();

   void savePhone(ArcPhoneBean phone, String number);
}
