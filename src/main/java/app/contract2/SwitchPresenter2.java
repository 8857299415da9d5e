package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract that reports whether a switch is on and restores the switch's state.
 */
public interface SwitchPresenter2 extends IBasePresenter {
    /**
     * 获取开关打开状态
     * @return boolean
     */
    boolean isSwitchOn();


    /**
     * 恢复开关状态
     */
    void reset();
}
