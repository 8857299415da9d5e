/*
 * View contract that adds no methods to IBaseView.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyMessageView extends IBaseView {
}
