/*
 * IBaseView contract for showing edit and select states as flag pairs, an empty state, an error
 * text and the end of loading.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AlarmDetailView extends IBaseView{
    void showEditState(boolean visible , boolean isChecked);

	  void showSelectState(boolean visible , boolean enable);

	  void showEmpty();

	  void showError(String error);

	  void hideLoading();

}
