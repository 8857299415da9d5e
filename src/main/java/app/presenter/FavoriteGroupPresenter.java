/*
 * Backs a favorite-group screen: channel changes and reads go straight to a
 * FavoriteGroupChannelModel built from the view's context. When the screen receives its bundle or
 * intent, the group id is read and the model's items for that group are pushed to the view with
 * showList. Both routes do the same thing, so whichever one the screen dispatches shows the list.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.base.mvp.model.FavoriteGroupChannelModel;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

import app.contract.FavoriteGroupContract;
import app.contract.FavoriteGroupView;
import app.model.FavoriteGroupModelBase;

public class FavoriteGroupPresenter<T extends FavoriteGroupView, F extends FavoriteGroupModelBase> extends BasePresenter<T> implements FavoriteGroupContract {

    protected F model;

    public FavoriteGroupPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public void updateChannelIds(int[] channelIds) {
        model.updateChannelIds(channelIds);
    }

    @Override
    public void removeChannel(int channelId) {
        model.removeChannel(channelId);
    }

    @Override
    public List<ChannelItem> getChannelItems() {
        return model.getChannelItems();
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }

    protected void initModel() {
        this.model = (F) new FavoriteGroupChannelModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // The key is spelled "gruopId" and must match what the caller writes; a missing key
            // falls back to group 1.
            int groupId = bundle.getInt("gruopId", 1);
            // Requires an attached view; the list is shown at once rather than returned.
            mView.get().showList(model.getGroupItems(groupId));
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Same key and the same default of 1 as the bundle path.
            int groupId = intent.getIntExtra("gruopId", 1);
            mView.get().showList(model.getGroupItems(groupId));
        }
    }

    @Override
    public int getGroupId() {
        // Comes from the model; the id read during dispatch is not stored in this class.
        return model.getGroupId();
    }
}
