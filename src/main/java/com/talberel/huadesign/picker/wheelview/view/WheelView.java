package com.talberel.huadesign.picker.wheelview.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import app.util.range.ItemSource;

/**
 * One scrolling wheel of a picker: shows the items of its adapter (their text) and keeps the
 * index of the item in the middle as the current item.
 */
public class WheelView extends NumberPicker {

    private ItemSource<?> adapter;
    private int currentItem;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> currentItem = newVal);
    }

    public ItemSource<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(ItemSource<?> adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] values = new String[Math.max(count, 1)];
        values[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            values[i] = item == null ? "" : String.valueOf(item);
        }
        // The displayed values must be replaced while the range still fits them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int max = getMaxValue();
        currentItem = Math.max(0, Math.min(index, max));
        setValue(currentItem);
    }
}
