/*
 * Works like the plain spinner screen in its flow and results, but uses the common_list_for_me
 * layout, gives the list a fixed height from its item count and adds a tip text chosen by eventId.
 * Items and selectedIds come from the intent or from an adapter restored in onCreate; the click
 * handlers keep each item's isChecked flag and selectedIds in step, and finishWithResult returns
 * item_selected_ids together with eventId. When from is 0 a select-all title button toggles all
 * visible items. The tip is worked out once, after the list is set up, from eventId, itemTitles
 * and selectedIds.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;

import java.util.ArrayList;

import app.devices.adapter.SpinnerAdapter;

public class CommonSpinnerActivityNew extends BaseActivity {
    private SpinnerAdapter adapter;
    private ListView listView;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * Checked indexes into items, updated by each click handler and returned as item_selected_ids;
     * the push-time tip also reads its first entry.
     */
    private ArrayList<Integer> selectedIds;

    private String title;
    private boolean multiSelect;

    private ImageView selectAllView;
    private int eventId;
    /**
     * -1 unless the intent has a from extra; only 0 shows the select-all button.
     */
    private int from = -1;

    // for my setting
    private TextView tipView;
    /**
     * Filled only on the item_titles path; when items arrive as a serialized list it stays null,
     * and the push-time tip then gets no title.
     */
    private ArrayList<String> itemTitles;
    /**
     * Kept between calls to updateTipText; eventIds without a tip of their own leave it as it was.
     */
    private String tipText;

    private void initTitle() {
        View view = findViewById(R.id.title_layout);
        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(title);

        ImageView leftView = (ImageView) view.findViewById(R.id.title_left_image);
        leftView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        leftView.setOnClickListener(this::onBackClicked);

        // Select-all starts selected when selectedIds has as many entries as there are visible
        // items; e.g. 5 items, 4 visible and 4 checked indexes start it selected.
        if (from == 0) {
            selectAllView = (ImageView) view.findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
            selectAllView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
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
            // The cast expects a RelativeLayout parent; the right margin is 8 dp in pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectAllView.getLayoutParams();
            layoutParams.rightMargin = DisplayUtil.dip2px(CommonSpinnerActivityNew.this, 8.0F);
            selectAllView.setLayoutParams(layoutParams);
            selectAllView.setOnClickListener(this::onSelectAllClicked);
            selectAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single exit point for back presses and single-select clicks; it bundles selectedIds and
     * eventId into the result before finishing.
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


        // A non-empty items extra wins, and its isChecked flags give the starting selection.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIndexes();
        } else {
            // Needs both item_titles and item_selected_ids; titles X, Y with ids [0] give two
            // items with only X checked.
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
            itemTitles = getIntent().getStringArrayListExtra("item_titles");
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
        initTitle();

        listView = (ListView) findViewById(R.id.list);
        // Height is items.size() times the pixel size of 50.5 dp, hidden items included; e.g. 4
        // items get four such rows, so the list does not size itself to its content.
        listView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, items.size() * (UIUtils.dp2px(this, 50.5f))));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClicked);

        tipView = (TextView) findViewById(R.id.my_module_setting_tip);
        // This is the only call to updateTipText, so the tip shows the selection as it was at open
        // time and clicks do not refresh it.
        updateTipText();
    }

    private void onBackClicked(View v) {
        // Multi-select delivers its toggles with RESULT_OK; single-select backs out with
        // RESULT_CANCELED, since a pick already finished with RESULT_OK.
        if (multiSelect) {
            finishWithResult(RESULT_OK);
        } else {
            finishWithResult(RESULT_CANCELED);
        }
    }

    private void onSelectAllClicked(View v) {
        // After the clear, selecting all leaves exactly the visible indexes and deselecting leaves
        // selectedIds empty; hidden items keep their isChecked flag.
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
        // Flipped last, because the old value chose the branch above.
        selectAllView.setSelected(!selectAllView.isSelected());
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (multiSelect) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
            if (item.isChecked) {
                item.isChecked = false;
                // Removes the value, not the element at that index; e.g. [2, 0] with a click on
                // row 0 leaves [2].
                selectedIds.remove(Integer.valueOf(position));
            } else {
                item.isChecked = true;
                selectedIds.add(Integer.valueOf(position));
            }
            adapter.notifyDataSetChanged();
        } else {
            // Only the clicked item stays checked, selectedIds becomes that single position, and
            // the screen finishes with RESULT_OK; the select-all refresh after it still runs.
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

    private void updateTipText() {
        // Each of four eventIds picks its tip string; any other id leaves tipText at its previous
        // value, which is null on the first call.
        if (eventId == 132) {
            tipText = getString(com.mm.android.mobilecommon.R.string.my_module_setting_ptz_tips);
        } else if (eventId == 134) {
            tipText = getString(com.mm.android.mobilecommon.R.string.my_module_setting_capture_mode_tips);
        } else if (eventId == 136) {
            tipText = getString(com.mm.android.mobilecommon.R.string.my_module_setting_push_time_tips);
            // The title at the first selected index is used only when itemTitles exists and that
            // index is within it. E.g. titles Day, Night with selectedIds [1] fills the format
            // with Night; an empty selection or missing titles pass null.
            boolean selectColumn = (itemTitles != null) && (selectedIds != null) && (selectedIds.size() > 0)
                    && (itemTitles.size() > selectedIds.get(0));
            String column = selectColumn ? itemTitles.get(selectedIds.get(0)) : null;
            tipText = String.format(tipText, column);
        } else if (eventId == 139) {
            tipText = getString(com.mm.android.mobilecommon.R.string.my_module_setting_denoise_tips);
        }
        tipView.setText(tipText);
    }

    /**
     * True only when no visible item is unchecked; hidden items are skipped, and an empty list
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
     * Positions of checked items in list order, hidden ones included; e.g. checks true, false,
     * true give [0, 2].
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

        setContentView(R.layout.common_list_for_me);
        readIntentData();
        initList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives the same results as the title back button and returns true, so super is not called
        // for back.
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
        // Read back by the Bundle constructor of SpinnerAdapter in onCreate, and that adapter then
        // supplies items and selectedIds in readIntentData.
        adapter.saveState(outState);
    }
}
