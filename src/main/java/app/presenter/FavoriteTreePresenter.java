/*
 * Shows a favorite-channel tree: the model is built from a context passed to the constructor, and
 * every intent dispatch pushes the model's tree data to the view.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.FavoriteTreeContract;
import app.contract.FavoriteTreeView;
import app.model.FavoriteTreeModelBase;

public class FavoriteTreePresenter<T extends FavoriteTreeView, F extends FavoriteTreeModelBase> extends BasePresenter<T> implements FavoriteTreeContract {

    protected F model;

    public FavoriteTreePresenter(T view, Context context) {
        super(view);
        initModel(context);
    }

    /**
     * Uses the given context, not the view's, so the view need not supply a context at
     * construction.
     */
    protected void initModel(Context context) {
        this.model = (F) new FavoriteTreeModel(context);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Calls showList after the base handling; the intent's content is not read here.
        mView.get().showList(model.getTreeData());
    }

}
