/*
 * Shows a list of CommonSpinnerItem entries in single- or multi-select mode and returns the chosen
 * indexes to the caller. Items come either from a serialized items extra, whose isChecked flags
 * give the starting selection, or are built from the item_titles and item_selected_ids extras.
 * selectedIds mirrors the checked items and is what finishWithResult returns along with eventId.
 * When from is 0, a select-all button in the title bar toggles every visible item, and each list
 * click refreshes its state. The adapter is saved in onSaveInstanceState and rebuilt first in
 * onCreate, so a restored selection takes the place of the intent's.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;

import java.util.ArrayList;

import app.devices.adapter.SpinnerAdapter;

public class CommonSpinnerActivity extends BaseActivity {
    private SpinnerAdapter adapter;
    private ListView listView;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * Indexes into items of the checked entries; every click handler keeps it in step with the
     * items' isChecked flags, and it is sent back as item_selected_ids.
     */
    private ArrayList<Integer> selectedIds;

    private String title;
    private boolean multiSelect;

    private ImageView selectAllView;
    private int eventId;
    /**
     * Stays -1 unless the intent carries a from extra; only the value 0 turns on the select-all
     * button.
     */
    private int from = -1;

    private void initTitle() {
        View view = findViewById(R.id.title_layout);
        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(title);

        ImageView leftView = (ImageView) view.findViewById(R.id.title_left_image);
        leftView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Multi-select returns RESULT_OK so the toggled choices are delivered;
                // single-select returns RESULT_CANCELED, since a choice there already finishes the
                // screen with RESULT_OK in onItemClicked.
                if (multiSelect) {
                    finishWithResult(RESULT_OK);
                } else {
                    finishWithResult(RESULT_CANCELED);
                }
            }
        });

        if (from == 0) {
            selectAllView = (ImageView) view.findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
            selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
            // Only visible items are counted, and the button starts selected when selectedIds has
            // the same number of entries. E.g. 4 items with 3 visible and 3 checked indexes start
            // it selected; with 2 checked it starts unselected.
            int validItemCount = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible) {
                    validItemCount++;
                }
            }
            if (selectedIds.size() == validItemCount) {
                selectAllView.setSelected(true);
                selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n);
            } else {
                selectAllView.setSelected(false);
                selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
            }
            // The cast expects the right title image to sit in a RelativeLayout; its right margin
            // becomes 8 dp converted to pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectAllView.getLayoutParams();
            layoutParams.rightMargin = DisplayUtil.dip2px(CommonSpinnerActivity.this, 8.0F);
            selectAllView.setLayoutParams(layoutParams);
            selectAllView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing first means select-all leaves exactly the visible indexes in
                    // selectedIds and deselect-all leaves it empty; hidden items keep their
                    // isChecked flag either way.
                    selectedIds.clear();

                    if (!selectAllView.isSelected()) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = true;
                                selectedIds.add(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n);
                    } else {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = false;
                                selectedIds.remove(Integer.valueOf(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
                    }
                    // The flag is flipped only after the loops, because its old value picked the
                    // branch above.
                    selectAllView.setSelected(!selectAllView.isSelected());
                }
            });
            selectAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Packs selectedIds as item_selected_ids plus eventId into the result and finishes; both back
     * paths and every single-select click end here.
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

    @SuppressWarnings("unchecked")
    private void readIntentData() {
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);

        if (getIntent().hasExtra("from"))
            from = getIntent().getIntExtra("from", -1);


        // A non-empty items list wins, and its isChecked flags give selectedIds.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIndexes();
        } else {
            // This path needs both item_titles and item_selected_ids; each title becomes an item
            // keyed by its position, checked when that position is listed. E.g. titles A, B, C
            // with ids [2] check only C.
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> itemTitles = getIntent().getStringArrayListExtra("item_titles");
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < itemTitles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(itemTitles.get(i), i);
                items.add(item);
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
        }
        // This runs after any restore in onCreate. A restored adapter is kept, and its items and
        // checks are what is shown.
        if (adapter == null) {
            adapter = new SpinnerAdapter(items, multiSelect, this);
        } else {
            items = adapter.getItems();
            selectedIds = getCheckedIndexes();
        }

    }

    private void initList() {
        // initTitle reads items and selectedIds, so readIntentData must have run before this.
        initTitle();

        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id)
                -> onItemClicked(parent, view, position, id));
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (multiSelect) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
            if (item.isChecked) {
                item.isChecked = false;
                // Integer.valueOf makes remove drop the matching value; remove(int) would drop the
                // element at that position. E.g. selectedIds [3, 0] with a click on row 0 leaves
                // [3].
                selectedIds.remove(Integer.valueOf(position));
            } else {
                item.isChecked = true;
                selectedIds.add(Integer.valueOf(position));
            }
            adapter.notifyDataSetChanged();
        } else {
            // Single select checks exactly the clicked item, cuts selectedIds down to that one
            // position and finishes with RESULT_OK; finish() does not return, so the select-all
            // refresh below still runs.
            int itemCount = adapter.getCount();
            CommonSpinnerItem item;
            for (int i = 0; i < itemCount; i++) {
                item = (CommonSpinnerItem) adapter.getItem(i);
                if (i == position) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }

            selectedIds.clear();
            selectedIds.add(Integer.valueOf(position));
            finishWithResult(RESULT_OK);
        }
        if (from == 0) {
            updateSelectAllState();
        }
    }

    /**
     * Selected only when no visible item is unchecked; hidden items are ignored, and an empty list
     * counts as all checked.
     */
    private void updateSelectAllState() {
        boolean allChecked = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if (!item.isChecked && item.isVisible) {
                allChecked = false;
                break;
            }
        }
        selectAllView.setSelected(allChecked);
        if (allChecked) {
            selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n);
        } else {
            selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
        }
    }

    /**
     * Positions of the checked items in list order, hidden items included. E.g. checks false,
     * true, true give [1, 2].
     */
    public ArrayList<Integer> getCheckedIndexes() {
        ArrayList<Integer> checkedIndexes = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked)
                checkedIndexes.add(i);
        }
        return checkedIndexes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            adapter = new SpinnerAdapter(savedInstanceState, this);
        }

        setContentView(R.layout.common_list);
        readIntentData();
        initList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result codes as the title back button; returning true consumes the key, so super is
        // skipped for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (multiSelect) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the Bundle-taking SpinnerAdapter constructor in onCreate, which runs before
        // readIntentData reads the intent.
        adapter.saveState(outState);
    }

}
