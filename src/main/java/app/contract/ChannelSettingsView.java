package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChannelSettingsView extends IBaseView {
   void setChannelEnabled(boolean enabled);

   /**
    * setChannelFlags sets the alarm, system and operation event flags in one call.
    */
   void setChannelFlags(boolean alarmEvents, boolean systemEvents, boolean operationEvents);

   void showChannelName(String name);

   void showChannelEmpty();
}
