/*
 * Lists the solar controllers of a device. initData hands the intent to DeviceDataPresenter, then
 * loadList shows a progress dialog and asks the presenter for the controllers, whose answer
 * arrives in showPage. showPage rebuilds the item list and the adapter's names in the same order,
 * so a tapped row position indexes the matching SolarSystemItem. A tap starts
 * SolarSystemSettingActivity with that item, and only a RESULT_RENAMED return reloads the list.
 * The back image in the title finishes the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDataPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

import app.contract.DeviceSelectPresenter2;
import app.contract.PagedListView;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * The solar controllers behind a device (the device comes in "getsolarsystem"): each row shows a
 * controller's name; a tap opens its settings (rename), after which the list is read
 * again.
 */
public class SolarSystemActivity<T extends DeviceSelectPresenter2> extends BaseMvpActivity<T>
        implements PagedListView, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Result codes that showPage compares against: only LIST_OK fills the list, LOGIN_FAILED adds
     * a failure toast, and any other code just leaves the list empty.
     */
    private static final int LIST_OK = 3149812;
    private static final int LOGIN_FAILED = 3149813;
    private static final int REQUEST_SETTING = 210;
    private static final int RESULT_RENAMED = 211;

    /**
     * Kept parallel to the adapter's names: entry i here is row i on screen.
     */
    private final List<SolarSystemItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_solar_system);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceDataPresenter(this);
    }

    @Override
    protected void initView() {
        ImageView backImg = findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_btn_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        TextView titleText = findViewById(IdRes2.title_center);
        titleText.setText(StringRes.common_setting);
        emptyText = findViewById(android.R.id.empty);
        ListView listView = findViewById(android.R.id.list);
        // The adapter starts empty on its own list, and names are added only in showPage.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        loadList();
    }

    private void loadList() {
        showProgressDialog(StringRes.common_msg_wait, false);
        mPresenter.confirmSelection();
    }

    @Override
    public void showPage(List list, int code) {
        // Closes the dialog loadList opened, whichever code the answer carries.
        hideProgressDialog();
        // Both lists are cleared first, so a reload after a rename replaces the rows instead of
        // appending duplicates.
        items.clear();
        adapter.clear();
        if (code == LIST_OK && list != null) {
            for (Object o : list) {
                // Each element must be a SolarSystemItem, or the cast throws.
                SolarSystemItem item = (SolarSystemItem) o;
                // The controller is reached through this device on the next screens.
                item.setmDevice(mPresenter.getSelectedDevice());
                items.add(item);
                adapter.add(item.getName());
            }
        } else if (code == LOGIN_FAILED) {
            showToastInfo(StringRes.common_msg_get_cfg_failed);
        }
        // With no rows, for example after a failed load, the empty text shows instead of a blank
        // list.
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SolarSystemSettingActivity.class);
        // The item already carries its device from showPage, so the settings screen can reach the
        // controller.
        intent.putExtra("solar_item", items.get(position));
        startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back or any other result leaves the current list as it is.
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_RENAMED) {
            loadList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        }
    }
}
