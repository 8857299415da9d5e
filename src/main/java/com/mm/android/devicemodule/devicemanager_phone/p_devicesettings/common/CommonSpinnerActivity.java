/*
 * Lets the user pick entries from a list passed in the launching intent, in single or multi-select
 * mode. The chosen positions go back as "item_selected_ids" together with the caller's "eventId".
 * Entries arrive either as serialized CommonSpinnerItem objects carrying their own checked flags,
 * or as "item_titles" plus preselected indices. Taps and the select-all button update item checked
 * flags and selectedIds together, and the button only appears when "from" is 0. On recreation, a
 * SpinnerAdapter rebuilt from saved state takes over from the intent data.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import java.util.ArrayList;

import app.devices.adapter.SpinnerAdapter;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class CommonSpinnerActivity extends BaseActivity {
    private ArrayList<CommonSpinnerItem> items;
    /**
     * Positions of checked items, in the order they were added; this is the list returned to the
     * caller.
     */
    private ArrayList<Integer> selectedIds;

    private SpinnerAdapter adapter;

    private String title;

    private boolean multiSelect;

    private int eventId;
    /**
     * 列表来源，为 0 时显示全选按钮
     */
    private int fromType = -1;

    private ImageView selectAllButton;
    private ListView listView;

    private void initTitle() {
        View titleBar = findViewById(IdRes.title_layout);
        TextView textView = (TextView) titleBar.findViewById(IdRes.title_center);
        textView.setText(title);
        ImageView leftBtn = (ImageView) titleBar.findViewById(IdRes.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes.title_back_btn_s);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select leaves with -1 (Activity.RESULT_OK) and single-select with 0
                // (RESULT_CANCELED), matching the back key.
                if (multiSelect)
                    finishWithResult(-1);
                else
                    finishWithResult(0);
            }
        });
        if (fromType == 0) {
            selectAllButton = (ImageView) titleBar.findViewById(IdRes.title_right_image);
            selectAllButton.setBackgroundResource(DrawableRes.common_nav_cancelall_n);

            // Counts visible items that are still unchecked; hidden items are ignored. For
            // example, three visible items flagged checked, unchecked, checked give 1.
            int validCount = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible && !item.isChecked) {
                    validCount++;
                }
            }
            // The button starts selected when no visible item is left unchecked.
            if (validCount == 0) {
                selectAllButton.setSelected(true);
                selectAllButton.setBackgroundResource(DrawableRes.common_nav_selectall_n);
            } else {
                selectAllButton.setSelected(false);
                selectAllButton.setBackgroundResource(DrawableRes.common_nav_cancelall_n);
            }
            // The cast assumes the right title image sits in a RelativeLayout. The 8dp margin is
            // converted to pixels for this screen.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
            layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
            selectAllButton.setLayoutParams(layoutParams);
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 清空选择列表
                    selectedIds.clear();
                    // isSelected still holds the state from before this tap; it is flipped only at
                    // the end. Because the list was cleared first, selecting all leaves only
                    // visible positions in selectedIds, in ascending order.
                    if (!selectAllButton.isSelected()) {
                        // 全选
                        CommonSpinnerItem item;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = true;
                                selectedIds.add(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllButton.setBackgroundResource(DrawableRes.common_nav_selectall_n);
                    } else {
                        // 取消全选
                        CommonSpinnerItem itemCancel;
                        for (int j = 0; j < adapter.getCount(); j++) {
                            itemCancel = (CommonSpinnerItem) adapter.getItem(j);
                            if (itemCancel.isVisible) {
                                itemCancel.isChecked = false;
                                // Boxing j makes List.remove look for the value j rather than
                                // remove the element at index j.
                                selectedIds.remove(Integer.valueOf(j));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllButton.setBackgroundResource(DrawableRes.common_nav_cancelall_n);
                    }
                    selectAllButton.setSelected(!selectAllButton.isSelected());
                }
            });
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the current selectedIds and the intent's eventId back with the given result code, then
     * closes.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        intent.putExtras(bundle);
        setResult(result, intent);
        finish();
    }

    private void readIntentData() {
        @SuppressWarnings("unchecked")
        ArrayList<CommonSpinnerItem> intentItems = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        items = intentItems;
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);
        if(getIntent().hasExtra("from")) {
            fromType = getIntent().getIntExtra("from", -1);
        }
        // With serialized items, the selection comes from their checked flags. Otherwise items are
        // built from "item_titles", each tagged with its index, and flagged from
        // "item_selected_ids". For example, titles A, B, C with ids [2] leave only C checked.
        if (items != null && items.size() > 0) {
            // 获取有检查标记的item index
            selectedIds = getCheckedIndices();
        } else {
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> intentTitles = getIntent().getStringArrayListExtra("item_titles");
            items = new ArrayList<>();
            for (int i = 0; i < intentTitles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(intentTitles.get(i), i);
                items.add(item);
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
        }
        // A restored adapter wins: its items and their checked flags replace whatever the intent
        // supplied.
        if (adapter != null) {
            items = adapter.getItems();
            selectedIds = getCheckedIndices();
        } else {
            adapter = new SpinnerAdapter(items, multiSelect, this);
        }
    }

    private void setupList() {
        initTitle();
        listView = (ListView) findViewById(IdRes.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi-select toggles the tapped item; the cast to Integer makes remove delete
                // the value position, not the element at that index.
                if (multiSelect) {
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        selectedIds.remove((Integer) position);
                    } else {
                        item.isChecked = true;
                        selectedIds.add(position);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Single-select checks only the tapped row, makes it the sole selection and
                    // closes at once with -1.
                    int length = adapter.getCount();
                    CommonSpinnerItem item;
                    for (int i = 0; i < length; i++) {
                        item = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    selectedIds.clear();
                    selectedIds.add(position);
                    finishWithResult(-1);
                }
                // Keeps the select-all icon consistent with the item flags after a tap.
                if (fromType == 0) {
                    updateSelectAllState();
                }
            }
        });
    }

    /**
     * 更改全选按钮的状态
     */
    private void updateSelectAllState() {
        // Starts true and turns false at the first visible unchecked item. An empty list, or one
        // where only hidden items are unchecked, counts as all selected.
        boolean selectAll = true;
        int count = adapter.getCount();
        CommonSpinnerItem item;
        for (int j = 0; j < count; j++) {
            item = (CommonSpinnerItem)adapter.getItem(j);
            if (!item.isChecked && item.isVisible) {
                selectAll = false;
                break;
            }
        }
        selectAllButton.setSelected(selectAll);
        if (selectAll) {
            selectAllButton.setBackgroundResource(DrawableRes.common_nav_selectall_n);
        } else {
            selectAllButton.setBackgroundResource(DrawableRes.common_nav_cancelall_n);
        }
    }

    /**
     * Returns the positions of checked items, hidden ones included; for example, flags true,
     * false, true give [0, 2]. Needs items to be non-null.
     */
    public ArrayList<Integer> getCheckedIndices() {
        ArrayList<Integer> checkedIndices = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CommonSpinnerItem item = items.get(i);
            if (item.isChecked) {
                checkedIndices.add(i);
            }
        }
        return checkedIndices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilding the adapter before readIntentData makes it use the restored items instead of
        // the intent's.
        if (savedInstanceState != null)
            adapter = new SpinnerAdapter(savedInstanceState, this);
        setContentView(LayoutRes.device_module_common_list);
        // readIntentData must run before setupList: initTitle and the list need items, selectedIds
        // and the adapter it builds or keeps.
        readIntentData();
        setupList();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling is skipped and the
        // screen closes through finishWithResult with the same codes as the title back button.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (multiSelect)
                finishWithResult(-1);
            else
                finishWithResult(0);
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the adapter built from savedInstanceState in onCreate.
        adapter.saveState(outState);
    }
}
