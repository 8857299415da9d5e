/*
 * Keeps an integer auth mode for a view and mirrors values given to setAuthMode into a
 * ChangeAuthModeModel built at construction from the view's context. The mode can also be seeded
 * from the "auth_mode" intent extra, which updates only the local field and not the model.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.model.ChangeAuthModeModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.AuthModeContract;
import app.contract.AuthModeView;
import app.model.AuthModeModel;

public class AuthModePresenter<T extends AuthModeView, F extends AuthModeModel> extends BasePresenter<T> implements AuthModeContract {

    protected F model;

    private int authMode;

    public AuthModePresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public void setAuthMode(int authMode) {
        this.authMode = authMode;
        model.setAuthMode(authMode);
    }

    protected void initModel() {
        // Runs from the constructor, so the view must already be attached and able to supply its
        // context.
        this.model = (F) new ChangeAuthModeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {

    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // Defaults to 0 when the extra is absent; the model is not told of this value.
        authMode = intent.getIntExtra("auth_mode", 0);
    }

    @Override
    public int getAuthMode() {
        return this.authMode;
    }
}
