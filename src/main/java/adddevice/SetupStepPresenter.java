package adddevice;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.EmptyView3;
import app.contract2.CountPresenter;
import event.AddDetectorEvent;

import static app.data.DeviceAddManager.getSession;

public class SetupStepPresenter<T extends EmptyView3> extends BasePresenter<T> implements CountPresenter {
    private Context context;

    public SetupStepPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public int getCount() {
        return getSession().getCount();
    }

    /**
     * The count lives in the session, not in the presenter. Every change fires COUNT_CHANGED so
     * listeners read the new value.
     */
    @Override
    public void setCount(int count) {
        getSession().setCount(count);
        AddDetectorEvent event = new AddDetectorEvent(AddDetectorEvent.COUNT_CHANGED);
        event.notifyEvent();
    }
}
