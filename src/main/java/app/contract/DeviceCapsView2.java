package app.contract;

import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * The view supplies its form fields through getters: main and backup address and port, account,
 * key, receiver id, protocol and flags.
 */
public interface DeviceCapsView2 extends IBaseView {
   int getPort();

   boolean isEnabled();

   String getAddress();

   int getProtocol();

   void setEnabled(boolean enabled);

   boolean isEncrypted();

   String getAccount();

   String getBackupAddress();

   void onSaveSuccess();

   String getKey();

   void showDeviceCaps(DeviceCaps caps);

   boolean isHeartbeatEnabled();

   boolean isBackupEnabled();

   int getBackupPort();

   void showProtocols(List<ArcSIAProtocolBean> protocols);

   boolean isKeyEnabled();

   String getReceiverId();
}
