package com.mm.android.deviceaddphone.p_qrcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.TipPage;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import adddevice.ImportCardPresenter;
import app.contract2.ConfirmPresenter;
import app.contract2.NameView2;
import app.res.StringRes;

/**
 * A scanned device card that is locked with a password: the user types the card's password and
 * the card's devices are imported (ImportCardPresenter). A wrong password keeps the screen open.
 */
public class ImportQRCodeDePwdFragment<T extends ConfirmPresenter> extends BaseMvpFragment<T> implements NameView2, View.OnClickListener {

    private EditText pwdEdit;

    /** cardText: the scanned card text. */
    public static Fragment newInstance(String cardText) {
        ImportQRCodeDePwdFragment fragment = new ImportQRCodeDePwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resultString", cardText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_tip_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ImportCardPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        TipPage.tip(rootView, R.string.device_add_card_pwd_title, R.string.device_add_card_pwd_text, this);
        pwdEdit = TipPage.edit(rootView, true);
        TipPage.button(rootView, StringRes.common_confirm, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.tip_button) {
            hideSoftKeyBoard();
            mPresenter.confirm();
        }
    }

    @Override
    public String getNameText() {
        return pwdEdit.getText().toString();
    }

    /** The card was imported: the add page closes (the device list reloads on the presenter's events). */
    @Override
    public void clearName() {
        pwdEdit.setText("");
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
