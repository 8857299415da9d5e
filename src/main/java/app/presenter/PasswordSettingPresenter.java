/*
 * Relays password-protection settings between a view and a PasswordSettingModel created from the
 * view's context, and encrypts passwords with AES-256 through Aes256Utiles. The getters and
 * setters read or write model state directly, so values last only as long as the model holds them.
 */
package app.presenter;

import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.Aes256Utiles;

import app.contract.PasswordSettingContract;
import app.contract.PasswordSettingView;
import app.model.PasswordSettingModelBase;

public class PasswordSettingPresenter<T extends PasswordSettingView, F extends PasswordSettingModelBase> extends BasePresenter<T> implements PasswordSettingContract {

    protected F model;


    public PasswordSettingPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public void setProtectMethod(int pwdType) {
        model.setPasswordType(pwdType);
    }

    @Override
    public String encodePassword(String password) {
        // Stays null if encryption throws, so callers must handle a null result.
        String encodePwd = null;
        try {
            encodePwd = Aes256Utiles.encrypt(Aes256Utiles.aesSeed, password);
        } catch (Exception e) {
            // The exception is printed and swallowed; no error reaches the view.
            e.printStackTrace();
        }
        return encodePwd;
    }

    @Override
    public int getProtectMethod() {
        return model.getPasswordType();
    }

    @Override
    public void savePassword(String SerialNo) {
        // Only the SerialNo argument is stored, through setSerialNo.
        model.setSerialNo(SerialNo);
    }

    @Override
    public int getAuthMode() {
        return model.getSettingMode();
    }

    @Override
    public void setPasswordChanged(boolean checked) {
        // Stored in the model's checked flag, which isAes reads back.
        model.setChecked(checked);
    }

    @Override
    public String getPassword() {
        return model.getPassword();
    }

    @Override
    public boolean isAes() {
        return model.isChecked();
    }

    protected void initModel() {
        this.model = (F) new PasswordSettingModel(mView.get().getContextInfo());
    }
}
