/*
 * View contract showing a BreakMsgBean list, a count and a no-more state.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface BreakMessageView extends IBaseView{
    void showBreakMessages(List<BreakMsgBean> breakMsgBeanList);

    void showCount(int count);

    void showNoMore();
}
