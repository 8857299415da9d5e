/*
 * A one-field form for naming a new area. Confirm trims the text, rejects an empty name and passes
 * the name to the presenter's connectServer. showSearchResult() is the presenter's callback for
 * success and pops back to the area list. The back arrow pops without creating anything.
 */
package com.mm.android.deviceaddphone.p_detector;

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

import adddevice.AreaCreatePresenter;
import app.contract2.SearchResultView;
import app.contract2.ServerPresenter;
import app.res.StringRes;

/** Detector adding, step 7: creates an area on the hub (AreaCreatePresenter), then goes back to the area list. */
public class AddDetectorStep7CreateAreaFragment<T extends ServerPresenter> extends BaseMvpFragment<T> implements SearchResultView, View.OnClickListener {

    /**
     * The edit field that TipPage.edit adds to the shared tip layout.
     */
    private EditText nameEdit;

    public static Fragment newInstance() {
        return new AddDetectorStep7CreateAreaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_tip_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast: the presenter is created with this fragment as its view.
        mPresenter = (T) new AreaCreatePresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        TipPage.titleBar(rootView, R.string.device_add_area_create_title, this);
        // The shared tip layout's title and text are hidden, so only the edit field and the button
        // are left.
        rootView.findViewById(R.id.tip_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.tip_text).setVisibility(View.GONE);
        nameEdit = TipPage.edit(rootView, false);
        nameEdit.setHint(R.string.device_add_area_create_hint);
        TipPage.button(rootView, StringRes.common_confirm, this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.tip_button) {
            // The name is trimmed, so a name of only spaces counts as empty. For example, "  "
            // becomes "" and shows the toast.
            String name = nameEdit.getText().toString().trim();
            if (name.isEmpty()) {
                showToastInfo(StringRes.device_soft_ap_step8_device_name_null, 0);
                return;
            }
            // The keyboard is hidden before the request, so it is not left open over the area list
            // after the pop.
            hideSoftKeyBoard();
            mPresenter.connectServer(name);
        }
    }

    /** The area was created. */
    @Override
    public void showSearchResult() {
        // Returns to the area list beneath this step on the back stack.
        getFragmentManager().popBackStack();
    }
}
