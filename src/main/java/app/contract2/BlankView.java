/*
 * View contract that adds no methods beyond those of the base view.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BlankView extends IBaseView {
}
