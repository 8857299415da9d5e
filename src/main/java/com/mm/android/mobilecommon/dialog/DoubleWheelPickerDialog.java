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
 * A picker of two values side by side, under a title (and an optional subtitle), in the manner of
 * SingleWheelPickerDialog. Each wheel starts on its given index. Turning the first wheel calls the
 * OnWheel1PickerChangeListener, which may refill the second wheel (getVerticalWheel2). Confirm
 * calls the listener set with setConfirmListener, which reads getCurrentSelectedValue1/2 and
 * dismisses the dialog; cancel only dismisses it.
 */
public class DoubleWheelPickerDialog extends WheelPickerDialogBase {

    private static final String ARG_VALUES1 = "values1";
    private static final String ARG_VALUES2 = "values2";
    private static final String ARG_INDEX1 = "index1";
    private static final String ARG_INDEX2 = "index2";

    public interface OnWheel1PickerChangeListener {
        void onWheel1PickerChange(String item, int position);
    }

    /** One wheel of the dialog: its values can be replaced while the dialog is up. */
    public static class VerticalWheel {
        private final NumberPicker picker;
        private List<String> data = new ArrayList<>();

        VerticalWheel(NumberPicker picker) {
            this.picker = picker;
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
        }

        public void setDataList(List<String> values) {
            data = values == null ? new ArrayList<String>() : new ArrayList<>(values);
            // The displayed values must never be shorter than the range, so the range shrinks first.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(Math.max(0, data.size() - 1));
            picker.setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
        }

        /** Moves to the value at position; smooth is accepted for the callers' sake (the move is immediate). */
        public void setCurrentPosition(int position, boolean smooth) {
            if (!data.isEmpty()) {
                picker.setValue(Math.max(0, Math.min(position, data.size() - 1)));
            }
        }

        public int getCurrentPosition() {
            return picker.getValue();
        }

        /** The value on the wheel now, or null when the wheel is empty. */
        public String getCurrentValue() {
            return data.isEmpty() ? null : data.get(picker.getValue());
        }
    }

    private OnWheel1PickerChangeListener wheel1Listener;
    private VerticalWheel wheel1;
    private VerticalWheel wheel2;

    public static DoubleWheelPickerDialog getInstance(String title, String subTitle, List<String> values1, List<String> values2,
                                                      int index1, int index2) {
        DoubleWheelPickerDialog dialog = new DoubleWheelPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subTitle);
        args.putStringArrayList(ARG_VALUES1, values1 == null ? new ArrayList<String>() : new ArrayList<>(values1));
        args.putStringArrayList(ARG_VALUES2, values2 == null ? new ArrayList<String>() : new ArrayList<>(values2));
        args.putInt(ARG_INDEX1, index1);
        args.putInt(ARG_INDEX2, index2);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnWheel1PickerChangeListener(OnWheel1PickerChangeListener listener) {
        this.wheel1Listener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public VerticalWheel getVerticalWheel1() {
        return wheel1;
    }

    public VerticalWheel getVerticalWheel2() {
        return wheel2;
    }

    public String getCurrentSelectedValue1() {
        return wheel1 != null ? wheel1.getCurrentValue() : startValue(ARG_VALUES1, ARG_INDEX1);
    }

    public String getCurrentSelectedValue2() {
        return wheel2 != null ? wheel2.getCurrentValue() : startValue(ARG_VALUES2, ARG_INDEX2);
    }

    private String startValue(String valuesKey, String indexKey) {
        Bundle args = getArguments();
        ArrayList<String> values = args == null ? null : args.getStringArrayList(valuesKey);
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(Math.max(0, Math.min(args.getInt(indexKey, 0), values.size() - 1)));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        LinearLayout root = panel(args);

        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker picker1 = new NumberPicker(getContext());
        NumberPicker picker2 = new NumberPicker(getContext());
        wheels.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel1 = new VerticalWheel(picker1);
        wheel2 = new VerticalWheel(picker2);
        wheel1.setDataList(args.getStringArrayList(ARG_VALUES1));
        wheel1.setCurrentPosition(args.getInt(ARG_INDEX1, 0), false);
        wheel2.setDataList(args.getStringArrayList(ARG_VALUES2));
        wheel2.setCurrentPosition(args.getInt(ARG_INDEX2, 0), false);
        picker1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (wheel1Listener != null) {
                wheel1Listener.onWheel1PickerChange(wheel1.getCurrentValue(), newVal);
            }
        });

        addButtons(root, null);
        return root;
    }
}
