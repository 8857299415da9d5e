/*
 * View contract that shows a ringtone config and an int volume, with load start, load end, refresh
 * and reset signals.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RingtoneView2 extends IBaseView {
    void onLoadStart();

    void onRefresh();

    void onReset();

    void onLoadEnd();

    void setVolume(int volume);

    void showRingtone(RingstoneConfig ringstone);
}
