package adapter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmInputPresenter;

import entity.AlarmInputItem;

/**
 * The channels or alarm inputs of one alarm type (SubscribeSpinnerActivity). Ticks stay on the
 * items; the page hands the list to the presenter when it is left.
 */
public class SpinnerAdapter extends CheckListAdapter<AlarmInputItem> {

    public SpinnerAdapter(Context context, int layoutId, AlarmInputPresenter presenter) {
        super(context, layoutId);
    }

    @Override
    protected String getName(AlarmInputItem item) {
        return item.getName();
    }

    @Override
    protected boolean isChecked(AlarmInputItem item) {
        return item.isChecked();
    }

    @Override
    protected void setChecked(AlarmInputItem item, boolean checked) {
        item.setChecked(checked);
    }
}
