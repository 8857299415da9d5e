package app.contract2;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract for alarm-part screens; the presenter chooses between empty, loading, data and
 * error states.
 */
public interface AlarmPartView extends IBaseView {
    /**
     * Stops the pairing countdown.
     */
    void stopCountDown();

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * A part has been paired: shows it.
     * @param entity
     */
    void onPairSuccess(AlarmPartEntity entity);

    /**
     * Pairing has ended without a part: leaves the pairing pages.
     */
    void onPairExit();

    /**
     * 显示选中的位置
     * @param position 位置
     */
    void showSelectedIndex(int position);



}
