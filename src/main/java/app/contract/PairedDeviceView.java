package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * View contract of an alarm hub part's paired-device page: the parts that can be paired, and the
 * part (by serial number) whose relay was enabled or disabled.
 */
public interface PairedDeviceView extends IBaseView {

    void showParts(List<ArcPartInfo> list);

    void onRelayEnabled(String partSn);

    void onRelayDisabled(String partSn);
}
