package adapter;

import android.content.Context;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

/** The face groups of a channel (SubscribeFaceSelectActivity); the page hands the list on when it is left. */
public class FaceSelectAdapter extends CheckListAdapter<FaceDBInfo> {

    public FaceSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected String getName(FaceDBInfo item) {
        return item.getGroupName();
    }

    @Override
    protected boolean isChecked(FaceDBInfo item) {
        return item.isSelected();
    }

    @Override
    protected void setChecked(FaceDBInfo item, boolean checked) {
        item.setSelected(checked);
    }
}
