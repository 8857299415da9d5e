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
        return getSession().getAddWay();
    }

    /**
     * The count lives in the session, not in the presenter. Every change fires REFRESH_DEVICE_DETAIL so the detail page shows the mode and
     * listeners read the new value.
     */
    @Override
    public void setCount(int count) {
        getSession().setRegisterMode(count);
        AddDetectorEvent event = new AddDetectorEvent(AddDetectorEvent.REFRESH_DEVICE_DETAIL);
        event.notifyEvent();
    }
}
