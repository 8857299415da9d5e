/*
 * Presenter contract for a screen that opens a picker or the system settings from a given Context,
 * closes itself, and asks for a refresh.
 */
package app.contract2;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ContextPresenter4 extends IBasePresenter {

    /**
     * 启动选择界面
     * @param context
     */
    void startPicker(Context context);

    /**
     * 打开系统设置
     * @param context
     */
    void openSettings(Context context);

    /**
     * 返回
     */
    void close();

    /**
     *  请求刷新
     */
    void refresh();

}
