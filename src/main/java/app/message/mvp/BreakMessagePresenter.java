/*
 * Presenter contract to load BreakMsgBean data, cancel loading, read the current message and mark
 * it read.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface BreakMessagePresenter extends IBasePresenter {
    void loadBreakMessages();

    BreakMsgBean getCurrentBreakMessage();

    void markBreakRead();

    void cancelLoad();
}
