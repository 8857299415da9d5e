/*
 * View contract that lets a presenter read the entered name text and clear it.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NameView2 extends IBaseView {

    /**
     * 获取名称
     *
     * @return string
     */
    String getNameText();

    /**
     * 清除名称
     */
    void clearName();

}
