/*
 * Presenter contract for paging: move on to the next page or reset paging.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PagingPresenter extends IBasePresenter {
    /**
     * 下一页设置
     */
    void next();

    /**
     * 重置分页
     */
    void reset();
}
