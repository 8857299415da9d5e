/*
 * Presenter contract that loads from a long time and saves time settings for a Device.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface TimeSettingsPresenter extends IBasePresenter {
   void loadTime(long time);

   /**
    * Start and end are each split into hour, minute and second ints, and enable is an int.
    */
   void saveTime(Device device, long time, int startHour, int startMinute, int startSecond, int endHour, int endMinute, int endSecond, int repeat, int enable);
}
