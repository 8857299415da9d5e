package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * showValue pairs the text with an int type.
 */
public interface AlarmTextView extends IBaseView {
   void showName(String name);

   void showError(int errorCode);

   void showValue(String text, int type);

   void showAccount(String account);

   void showCount(int count);

   void showAddress(String address);

   void showMessage(String message);
}
