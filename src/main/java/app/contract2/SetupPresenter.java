/*
 * Presenter contract that restores from a Bundle and receives forwarded Activity results. It
 * reports an int step and offers next, along with a title, an enabled flag, help, save and finish.
 */
package app.contract2;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SetupPresenter extends IBasePresenter {
    void restore(Bundle bundle);

    void finish();

    String getTitle();

    boolean isEnabled();

    void showHelp();

    int getStep();

    void next();

    void save();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setEnabled(boolean e);
}
