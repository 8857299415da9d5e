/*
 * Asks for a name for a just-recorded ringtone or quick response and submits it through a
 * presenter. The arguments bundle from the recording screen sets the mode ("RelateType" of
 * "reply"), which picks the title, hint, length limit and message texts. Input is limited as it is
 * typed by a character filter and a length filter. Pressing Save runs the presenter's checks. The
 * presenter's showSuccess and showFailure callbacks either show a message or return RESULT_OK and
 * close the activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingUploadPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;

import app.contract.InputCheckPresenter;
import app.contract.LoadingView2;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * @Description : 录制完成之后填写铃声名称页面
 */
public class CustomRingRenameFragment<T extends InputCheckPresenter> extends BaseMvpFragment<T> implements LoadingView2, View.OnClickListener {

    private TextView nameLabel;
    private EditText nameEdit;

    /**
     * Limits passed to NameLengthFilter: 63 for ringtones and 32 when the mode is "reply".
     */
    private final int maxNameLength = 63;
    private final int maxReplyNameLength = 32;

    /**
     * Returns false only for an empty name, which makes the caller show the "name is empty" toast.
     * If checkInput returns true it stops there and does not call validateName; otherwise
     * validateName is called. Both of those paths return true.
     */
    private boolean saveName() {
        String nameStr = nameEdit.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            return false;
        }

        if (((InputCheckPresenter) mPresenter).checkInput(nameStr))
            return true;

        ((InputCheckPresenter) mPresenter).validateName(nameStr);
        return true;
    }

    private String getTitleText() {
        String title = getString(StringRes.device_manager_ring_name);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("RelateType")) {
            String type = bundle.getString("RelateType");
            if ("reply".equalsIgnoreCase(type)) {
                title = getString(StringRes.device_detail_custom_response);
            }
        }
        return title;
    }

    private void onSaveClicked() {
        if (!saveName())
            toast(StringRes.device_manager_device_ring_name_is_null);
    }

    private String getHintText() {
        String hint = getString(StringRes.device_manager_ring_record_custom);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("RelateType")) {
            String type = bundle.getString("RelateType");
            if ("reply".equalsIgnoreCase(type)) {
                hint = getString(StringRes.input_quick_response_name_hint);
            }
        }
        return hint;
    }

    /**
     * Shows the repeat-name text, or name_already_exist_input_again in reply mode, and leaves the
     * screen open so the user can enter another name.
     */
    @Override
    public void showSuccess(){
        String text = getString(StringRes.mobile_common_bec_device_ring_repeat);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("RelateType")) {
            String type = bundle.getString("RelateType");
            if ("reply".equalsIgnoreCase(type)) {
                text = getString(StringRes.name_already_exist_input_again);
            }
        }
        showToastInfo(text);
    }

    protected void initTitleBar(View parent) {
        TextView title = (TextView) parent.findViewById(IdRes2.title_center);
        title.setText(getTitleText());
        ImageView backButton = (ImageView) parent.findViewById(IdRes2.title_left_image);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(DrawableRes2.title_btn_back);

        TextView btn = (TextView) parent.findViewById(IdRes2.title_right_text);
        btn.setVisibility(View.VISIBLE);
        btn.setText(StringRes.common_save);
        btn.setOnClickListener(this);
    }

    @Override
    public void showFailure() {
        // Sets RESULT_OK before finishing so the caller of this activity sees it. The finish is
        // posted 500 ms later on the edit text's queue.
        getActivity().setResult(Activity.RESULT_OK);
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        }, 500);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
        // The arguments bundle, which carries "url" and "config" from the recording screen, goes
        // to the presenter as soon as the presenter exists.
        mPresenter = (T) new RingUploadPresenter<>(this);
        ((InputCheckPresenter) mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    protected void initView(View parent) {
        nameLabel = (TextView) parent.findViewById(IdRes2.ring_name);
        nameLabel.setText(StringRes.device_manager_ring_name);

        nameEdit = (EditText) parent.findViewById(IdRes2.ring_name_edt);
        nameEdit.setHint(getHintText());
        InputFilter[] filter = new InputFilter[2];
        // The pattern is a negated class, so any character other than ASCII letters, digits, "-",
        // "_", "@" and the CJK range is matched.
        filter[0] = new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]");
        filter[1] = new NameLengthFilter(maxNameLength);
        nameEdit.setFilters(filter);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("RelateType")) {
            String type = bundle.getString("RelateType");
            if ("reply".equalsIgnoreCase(type)) {
                InputFilter[] replyFilter = new InputFilter[2];
                replyFilter[0] = new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]");
                replyFilter[1] = new NameLengthFilter(maxReplyNameLength);
                // In reply mode this array replaces the default filters completely, so only the
                // 32-character limit applies.
                nameEdit.setFilters(replyFilter);
            }
        }
        nameEdit.requestFocus();
        // Puts the cursor at the end of any existing text before the keyboard is shown.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        showSoftKeyBoardWidthViewFocus(nameEdit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            if (getActivity() != null) {
                hideSoftKeyBoard();
                // Back closes the whole activity and does not pop back to the recording fragment.
                getActivity().finish();
            }
        } else if (id == IdRes2.title_right_text) {
            hideSoftKeyBoard();
            onSaveClicked();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_alarm_sound_rename, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are built here rather than through a base-class hook. initView must run first
        // because initTitleBar and the save path rely on nameEdit.
        initView(view);
        initTitleBar(view);
        initData();
    }
}
