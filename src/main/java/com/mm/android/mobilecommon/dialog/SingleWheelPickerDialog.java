package com.mm.android.mobilecommon.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one value from a list, on one wheel, under a title (and an optional subtitle). It
 * starts on the given index. Confirm calls the listener set with setConfirmButtonClickListener,
 * which reads getCurrentSelectedIndex and dismisses the dialog; cancel only dismisses it.
 */
public class SingleWheelPickerDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_SUBTITLE = "subtitle";
    private static final String ARG_VALUES = "values";
    private static final String ARG_INDEX = "index";

    private View.OnClickListener confirmListener;
    private NumberPicker wheel;
    private int selectedIndex;

    public static SingleWheelPickerDialog newInstance(String title, String subTitle, List<String> values, int index) {
        SingleWheelPickerDialog dialog = new SingleWheelPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subTitle);
        args.putStringArrayList(ARG_VALUES, values == null ? new ArrayList<String>() : new ArrayList<>(values));
        args.putInt(ARG_INDEX, index);
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /** The index of the value on the wheel now (the starting index until the wheel is turned). */
    public int getCurrentSelectedIndex() {
        return wheel != null ? wheel.getValue() : selectedIndex;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<String> values = args.getStringArrayList(ARG_VALUES);
        if (values == null) {
            values = new ArrayList<>();
        }
        selectedIndex = Math.max(0, Math.min(args.getInt(ARG_INDEX, 0), values.size() - 1));

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView title = text(args.getString(ARG_TITLE), 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        String subTitle = args.getString(ARG_SUBTITLE);
        if (!TextUtils.isEmpty(subTitle)) {
            root.addView(text(subTitle, 13));
        }

        wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (!values.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(values.size() - 1);
            wheel.setDisplayedValues(values.toArray(new String[0]));
            wheel.setValue(selectedIndex);
        }
        wheel.setWrapSelectorWheel(false);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView cancel = text(getString(R.string.common_cancel), 15);
        TextView confirm = text(getString(R.string.common_confirm), 15);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        confirm.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        confirm.setOnClickListener(v -> {
            selectedIndex = wheel.getValue();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(0xFF333333);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
