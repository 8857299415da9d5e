/*
 * Shows a list of CommonSpinnerItem entries for single or multiple choice and returns the chosen
 * indices under "item_selected_ids" together with the caller's eventId. Items come from a
 * serialized "items" extra or are built from "item_titles" plus "item_selected_ids". After
 * recreation, an adapter rebuilt from the saved state supplies them instead. The click handlers
 * keep selectedIds in step with each item's isChecked flag. A single-select tap finishes with
 * RESULT_OK, and back finishes with RESULT_OK in multi-select mode or RESULT_CANCELED otherwise.
 * When "from" is 0, a select-all toggle appears whose state tracks whether every visible item is
 * checked.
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

import app.devices.adapter.SpinnerAdapter;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;

import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import java.util.ArrayList;

public class SoundSpinnerActivity extends BaseActivity {
    private SpinnerAdapter adapter;
    private ArrayList<CommonSpinnerItem> items;
    private String title;
    private ListView listView;
    /**
     * Positions in items, not item ids; in multi-select they are added in tap order.
     */
    private ArrayList<Integer> selectedIds;
    private boolean multiSelect;
    private int eventId;
    private ImageView selectAllView;

    //from=0 时才显示全选按钮
    private int fromType = -1;

    /**
     * Reads title, multiSelect and items, so readIntent must have run first.
     */
    private void initTitle() {
        View titleBar = findViewById(Ids.title_layout);
        TextView titleTxt = (TextView) titleBar.findViewById(Ids.title_center);
        titleTxt.setText(title);
        ImageView back = (ImageView) titleBar.findViewById(Ids.title_left_image);
        back.setBackgroundResource(Drawables.title_back_btn_s);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (multiSelect) {
                    finishWithResult(RESULT_OK);
                } else {
                    finishWithResult(RESULT_CANCELED);
                }
            }
        });
        if (fromType == 0) {
            selectAllView = (ImageView) titleBar.findViewById(Ids.title_right_image);
            selectAllView.setBackgroundResource(Drawables.common_nav_cancelall_n);
            // Visible items left unchecked; with none, the button starts selected.
            int size = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible && !item.isChecked) {
                    size++;
                }
            }
            if (size == 0) {
                selectAllView.setSelected(true);
                selectAllView.setBackgroundResource(Drawables.common_nav_selectall_n);
            } else {
                selectAllView.setSelected(false);
                selectAllView.setBackgroundResource(Drawables.common_nav_cancelall_n);

            }
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) selectAllView.getLayoutParams();
            // Converts 8 dp to pixels for the right margin.
            param.rightMargin = DisplayUtil.dip2px(this, 8);
            selectAllView.setLayoutParams(param);
            selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is emptied in both branches, so after select-all it holds exactly
                    // the visible indices in ascending order. Checked hidden items drop out of the
                    // result either way.
                    selectedIds.clear();
                    //是否选中 -> 执行全选或者清空
                    if (!selectAllView.isSelected()) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = true;
                                selectedIds.add(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllView.setBackgroundResource(Drawables.common_nav_selectall_n);
                    } else {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = false;
                                selectedIds.remove(Integer.valueOf(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllView.setBackgroundResource(Drawables.common_nav_cancelall_n);
                    }
                    // Flipped after the work, so the branch above acted on the previous state.
                    selectAllView.setSelected(!selectAllView.isSelected());
                }
            });

            selectAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both exit paths send the current selection and eventId, whatever the result code.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    private void readIntent() {
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);
        if (getIntent().hasExtra("from")) {
            fromType = getIntent().getIntExtra("from", -1);
        }
        // The fallback needs both "item_titles" and "item_selected_ids"; if either is missing, the
        // null list throws NullPointerException. For example, titles [A, B, C] with selected [2]
        // give items 0–2, with C checked.
        if (items == null || items.size() <= 0) {
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> titles = getIntent().getStringArrayListExtra("item_titles");
            items = new ArrayList<>();
            for (int i = 0; i < titles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
                items.add(item);
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
        } else {
            // The selection is taken from the items' own isChecked flags.
            selectedIds = collectCheckedIndices();
        }

        // The adapter is non-null only when onCreate rebuilt it from saved state, and then its
        // items replace those read from the intent.
        if (adapter == null) {
            adapter = new SpinnerAdapter(items, multiSelect, this);
        } else {
            // Adapter was restored from saved state, so take items and selection from it.
            items = adapter.getItems();
            selectedIds = collectCheckedIndices();
        }
    }

    /**
     * Returns indices in ascending order, for example checked items at 0 and 3 give [0, 3]; it
     * reads the items field, so that must be set.
     */
    public ArrayList<Integer> collectCheckedIndices() {
        ArrayList<Integer> checkedIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CommonSpinnerItem item = items.get(i);
            if (item.isChecked) {
                checkedIds.add(i);
            }
        }
        return checkedIds;
    }

    private void setupList() {
        initTitle();
        listView = (ListView) findViewById(Ids.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi-select toggles the tapped item and stays open. Single-select checks only
                // the tapped item and finishes at once.
                if (multiSelect) {
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        selectedIds.remove(Integer.valueOf(position));
                    } else {
                        item.isChecked = true;
                        selectedIds.add(position);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    selectedIds.clear();
                    selectedIds.add(position);
                    finishWithResult(RESULT_OK);
                }
                // selectAllView exists only when fromType is 0, so this guard avoids touching a
                // null view.
                if (fromType == 0) {
                    updateSelectAllState();
                }
            }
        });
    }

    /**
     * 更新全选按钮状态
     */
    private void updateSelectAllState() {
        // Hidden items are ignored; with no visible items the button shows as selected.
        boolean isSelectAll = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if (!item.isChecked && item.isVisible) {
                isSelectAll = false;
                break;
            }
        }

        selectAllView.setSelected(isSelectAll);
        if (isSelectAll) {
            selectAllView.setBackgroundResource(Drawables.common_nav_selectall_n);
        } else {
            selectAllView.setBackgroundResource(Drawables.common_nav_cancelall_n);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore must come before readIntent so that it takes the branch that keeps the
        // restored adapter.
        if (savedInstanceState != null) {
            adapter = new SpinnerAdapter(savedInstanceState, this);
        }
        setContentView(Layouts.device_module_common_list);
        readIntent();
        setupList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (multiSelect) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here and read back at the adapter restore in onCreate.
        adapter.saveState(outState);
    }
}
