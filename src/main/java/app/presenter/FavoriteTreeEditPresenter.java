/*
 * Drives a screen for editing which channels belong to a favorite group, using a FavoriteTreeModel
 * built from the view's context. The bundle path sets the group id on the model; the intent path
 * parses tree data from the intent and shows it. Selection changes go to the model, and saving
 * reports a numeric result to the view.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

import app.contract.FavoriteTreeEditContract;
import app.contract.FavoriteTreeEditView;
import app.model.FavoriteTreeModelBase;

public class FavoriteTreeEditPresenter<T extends FavoriteTreeEditView, F extends FavoriteTreeModelBase> extends BasePresenter<T> implements FavoriteTreeEditContract {

    protected F model;
    private String groupName;

    public FavoriteTreeEditPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public List<ListElement> getChannels() {
        return model.getSelectedElements();
    }

    @Override
    public void saveSelection(List<ListElement> selectedObjs) {
        // A null or empty selection is not saved and the view gets 0; otherwise the model saves
        // and the view gets -1, so 0 means nothing was stored.
        if (selectedObjs == null || selectedObjs.isEmpty()) {
            mView.get().onSaveResult(0);
        } else {
            model.saveSelectedElements(selectedObjs);
            mView.get().onSaveResult(-1);
        }
    }

    @Override
    public List<ListElement> toggleSelection(List<ListElement> expandedObjs, int expandType) {
        // The model expands the given elements according to expandType and returns the list to
        // show.
        return model.expandElements(expandedObjs, expandType);
    }

    @Override
    public Group getDevice() {
        return model.getGroup();
    }

    protected void initModel() {
        this.model = (F) new FavoriteTreeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            groupName = bundle.getString("groupName");
            // Falls back to group id 1 when "groupId" is missing from the bundle.
            int gruopId = bundle.getInt("groupId", 1);
            model.setGroupId(gruopId);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // getExtras() can be null even for a non-null intent, so the name is read without
            // assuming extras are present.
            groupName = intent.getStringExtra("groupName");
            // The model reads the tree from the intent itself; the group id set from a bundle is
            // not touched here.
            mView.get().showList(model.parseTreeData(intent));
        }
    }
}
