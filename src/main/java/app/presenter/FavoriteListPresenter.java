/*
 * Ties a favorite-list view to a FavoriteListModel created from the view's context, and does
 * nothing with incoming intent data.
 */
package app.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.model.FavoriteListModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.FavoriteListContract;
import app.contract.FavoriteListView;
import app.model.FavoriteListModelBase;

public class FavoriteListPresenter<T extends FavoriteListView, F extends FavoriteListModelBase> extends BasePresenter<T> implements FavoriteListContract {

    protected F model;

    public FavoriteListPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = (F) new FavoriteListModel(mView.get().getContextInfo());
    }

    /**
     * Does not call super, so the base class's intent handling is skipped as well.
     */
    @Override
    public void dispatchIntentData(Intent intent) {

    }

}
