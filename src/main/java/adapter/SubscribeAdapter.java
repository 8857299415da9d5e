package adapter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmSubscribePresenter2;

import entity.AlarmSubscribeItem;

/** The alarm types of SubscribeActivity; a tick subscribes the type through the presenter. */
public class SubscribeAdapter extends CheckListAdapter<AlarmSubscribeItem> {
    private final AlarmSubscribePresenter2 presenter;

    public SubscribeAdapter(Context context, int layoutId, AlarmSubscribePresenter2 presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    @Override
    protected String getName(AlarmSubscribeItem item) {
        return item.getName();
    }

    @Override
    protected boolean isChecked(AlarmSubscribeItem item) {
        return item.isChecked();
    }

    @Override
    protected void setChecked(AlarmSubscribeItem item, boolean checked) {
        item.setChecked(checked);
        presenter.setItemChecked(item, checked);
    }

    /** SubscribeActivity passes push on, not single choice: several alarm types are subscribed together. */
    @Override
    public void setSingleChoice(boolean singleChoice) {
    }
}
