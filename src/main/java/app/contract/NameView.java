/*
 * View contract that shows a name, returns the typed name and shows loading.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NameView extends IBaseView {
   void showName(String name);

   String getInputName();

   void showLoading();
}
