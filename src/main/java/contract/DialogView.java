package contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** DialogActivity as its presenter sees it: the three ways the dialog closes. */
public interface DialogView extends IBaseView {

    void onConfirm();

    void onCancel();

    /** Closes with RESULT_OK and the given data. */
    void onIntent(Intent intent);
}
