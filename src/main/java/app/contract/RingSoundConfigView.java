package app.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * View contract of the doorbell ring sound page: shows the device's ringtones and closes after a
 * save.
 */
public interface RingSoundConfigView extends IBaseView {

    void showRingtones(ArrayList<RingsInfo> list);

    void close();
}
