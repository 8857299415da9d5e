package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AlarmCountPresenter extends IBasePresenter {
   void load();

   /**
    * The range is given as int start and end values.
    */
   void setRange(int start, int end);
}
