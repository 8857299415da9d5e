package app.contract2;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract for alarm-part screens; the presenter chooses between empty, loading, data and
 * error states.
 */
public interface AlarmPartView extends IBaseView {
    /**
     * 没有数据时
     */
    void showEmpty();

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 显示防区
     * @param entity
     */
    void showAlarmPart(AlarmPartEntity entity);

    /**
     * 显示加载错误
     */
    void showError();

    /**
     * 显示选中的位置
     * @param position 位置
     */
    void showSelectedIndex(int position);



}
