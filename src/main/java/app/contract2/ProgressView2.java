/*
 * View contract for a progress dialog that can be shown or dismissed, plus content and retry
 * states.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ProgressView2 extends IBaseView {

    /**
     * 显示弹窗
     */
    void showDialog();

    /**
     * 隐藏弹窗
     */
    void dismissDialog();

    /**
     * 显示内容
     */
    void showContent();

    /**
     * 显示重试
     */
    void showRetry();


}
