/*
 * Holds the given view and a Context for a presenter that adds no behaviour of its own.
 */
package adddevice;

import android.content.Context;

import app.contract2.BlankView;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ContextPresenter<T extends BlankView> extends BasePresenter<T> {
    private Context context;

    public ContextPresenter(T view,Context context) {
        super(view);
        this.context = context;
    }
}
