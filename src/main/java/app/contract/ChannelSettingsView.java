package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChannelSettingsView extends IBaseView {
   void setEnabled(boolean enabled);

   /**
    * showSwitches sets the enabled, visible and checked flags in one call.
    */
   void showSwitches(boolean enabled, boolean visible, boolean checked);

   void showName(String name);

   void onSaveSuccess();
}
