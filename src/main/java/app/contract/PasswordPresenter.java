/*
 * Presenter contract with one call taking a name plus added and removed string lists.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface PasswordPresenter extends IBasePresenter {
   void changePassword(String name, List<String> added, List<String> removed);
}
