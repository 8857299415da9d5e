/*
 * Dialog offering four light-duration levels for the searchlight screen. initView labels the four
 * level views from the durations entries for keys 0 to 3, each followed by the minute label. A tap
 * passes the matching index, 0 to 3, to the host SearchlightConfigActivity's selectTimeLevel and
 * dismisses the dialog. onCreateView inflates the layout into a window with a transparent
 * background.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import java.util.TreeMap;

import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class SearchlightTimeDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private TextView level1Text;

    private TextView level2Text;

    private TextView level3Text;

    private TextView level4Text;

    /**
     * Looked up on each click and cleared afterwards, so the fragment keeps no reference to the
     * activity between clicks.
     */
    private SearchlightConfigActivity parentActivity;

    /**
     * Keys 0 to 3 index the four levels. Values are shown as-is with the minute label added, so
     * "5" displays as 5 followed by that label.
     */
    private TreeMap<Integer, String> durations;

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    protected void initView(View rootView) {
        level1Text = (TextView)rootView.findViewById(IdRes2.level1);
        level2Text = (TextView)rootView.findViewById(IdRes2.level2);
        level3Text = (TextView)rootView.findViewById(IdRes2.level3);
        level4Text = (TextView)rootView.findViewById(IdRes2.level4);
        level1Text.setOnClickListener(this);
        level2Text.setOnClickListener(this);
        level3Text.setOnClickListener(this);
        level4Text.setOnClickListener(this);
        // A missing key concatenates as the text "null" in front of the minute label.
        level1Text.setText(durations.get(0) + getString(StringRes.common_minute));
        level2Text.setText((durations.get(1) + getString(StringRes.common_minute)));
        level3Text.setText((durations.get(2) + getString(StringRes.common_minute)));
        level4Text.setText((durations.get(3) + getString(StringRes.common_minute)));
    }

    public void onClick(View v) {
        int id = v.getId();
        // The host must be a SearchlightConfigActivity, or the cast throws ClassCastException.
        parentActivity = (SearchlightConfigActivity) getActivity();
        // Views level1 to level4 map to indexes 0 to 3; taps on other views do nothing.
        if (id == IdRes2.level1) {
            parentActivity.selectTimeLevel(0);
            dismiss();
        } else if (id == IdRes2.level2) {
            parentActivity.selectTimeLevel(1);
            dismiss();
        } else if (id == IdRes2.level3) {
            parentActivity.selectTimeLevel(2);
            dismiss();
        } else if (id == IdRes2.level4) {
            parentActivity.selectTimeLevel(3);
            dismiss();
        }
        parentActivity=null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is non-null only when the fragment is shown as a dialog. The transparent
        // background leaves only the layout's own drawing visible.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(LayoutRes.device_module_time_dailog_fragment,container,false);
    }
}
