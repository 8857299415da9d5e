package adapter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmSubscribePresenter;

import entity.AlarmItem;

/** The alarm types of one group (Subscribe2LevelActivity); a tick enables the type through the presenter. */
public class SubscribeLevelAdapter extends CheckListAdapter<AlarmItem> {
    private final AlarmSubscribePresenter presenter;

    public SubscribeLevelAdapter(Context context, int layoutId, AlarmSubscribePresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    @Override
    protected String getName(AlarmItem item) {
        return item.getName();
    }

    @Override
    protected boolean isChecked(AlarmItem item) {
        return item.isSelected();
    }

    @Override
    protected void setChecked(AlarmItem item, boolean checked) {
        item.setSelected(checked);
        presenter.setAlarmEnabled(item.getAlarmId(), checked);
    }

    /** Subscribe2LevelActivity passes its rows shown enabled (it offers select-all), not single choice: several are ticked together. */
    @Override
    public void setSingleChoice(boolean singleChoice) {
    }
}
