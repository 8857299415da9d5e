package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * showTextWithCode pairs the text with a visibility; showCode takes a screen state and showStatus a progress.
 */
public interface AlarmTextView extends IBaseView {
   void showText(String text);

   void showCode(int code);

   void showTextWithCode(String text, int code);

   void showTitle(String title);

   void showStatus(int status);

   void showError(String message);

   void showMessage(String message);
}
