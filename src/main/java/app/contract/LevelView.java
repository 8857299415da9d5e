/*
 * View contract with a single call that displays an int level.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LevelView extends IBaseView {
   void showLevel(int level);
}
