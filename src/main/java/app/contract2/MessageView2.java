/*
 * View contract with one method that shows a message string to the user.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface MessageView2 extends IBaseView {

    /**
     * 显示消息提示
     * @param message
     */
    void showMessage(String message);

}
