package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Adds no methods; an implementer needs only what IBasePresenter declares.
 */
public interface PushDetailPresenter extends IBasePresenter {
}
