/*
 * Keeps the area index passed in the start intent and hands it back through queryCount. The index
 * stays 0 until dispatchIntentData has run with a non-null intent.
 */
package adddevice;

import android.content.Intent;

import app.contract2.CountPresenter2;
import app.contract2.EmptyView6;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AreaIndexPresenter<T extends EmptyView6> extends BasePresenter<T> implements CountPresenter2 {
    private int areaIndex;

    public AreaIndexPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // A missing "AreaIndex" extra gives 0, the same value as an index that was never
            // delivered.
            areaIndex = data.getIntExtra("AreaIndex", 0);
        }
    }

    @Override
    public int queryCount() {
        return areaIndex;
    }

}
