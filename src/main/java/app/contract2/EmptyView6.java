/*
 * View contract that declares nothing beyond the base view's own methods.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EmptyView6 extends IBaseView {

}
