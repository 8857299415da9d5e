package app.contract;

import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * The view supplies its form fields through getters: main and backup address (getName, getModel)
 * and port (getStatus, getSerial/getPortCount), account (getVersion), key, retransmission deadline
 * (getChannelCount), and the enable and event flags.
 */
public interface DeviceCapsView2 extends IBaseView {
   int getStatus();

   boolean isEnabled();

   String getName();

   int getChannelCount();

   void setEnabled(boolean enabled);

   boolean isRecording();

   String getVersion();

   String getModel();

   void showLoading();

   String getKey();

   void showDeviceCaps(DeviceCaps caps);

   boolean isAlarmEnabled();

   boolean isSupported();

   int getPortCount();

   void showProtocols(List<ArcSIAProtocolBean> protocols);

   boolean isOnline();

   String getSerial();
}
