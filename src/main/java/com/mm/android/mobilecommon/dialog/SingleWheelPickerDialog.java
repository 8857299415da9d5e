package com.mm.android.mobilecommon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one value from a list, on one wheel, under a title (and an optional subtitle). It
 * starts on the given index. Confirm calls the listener set with setConfirmButtonClickListener,
 * which reads getCurrentSelectedIndex and dismisses the dialog; cancel only dismisses it.
 */
public class SingleWheelPickerDialog extends WheelPickerDialogBase {

    private static final String ARG_VALUES = "values";
    private static final String ARG_INDEX = "index";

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

        LinearLayout root = panel(args);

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

        addButtons(root, () -> selectedIndex = wheel.getValue());
        return root;
    }
}
