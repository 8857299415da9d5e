/*
 * Shows the chimes from the presenter as a multiple-choice list and hands the ticked ones back
 * through getInfos(). initData passes the intent to the presenter and starts it. The list is
 * filled only through showInfos(). Save hands control to presenter.stop() and does not close the
 * page itself. Skip and Back call showEmpty() directly. showEmpty() and showLoading() both end in
 * goToPreview(), which posts the device bundle and finishes the activity.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

import adddevice.DsSelectPresenter;
import app.contract2.AboutView;
import app.contract2.DevicePresenter;
import event.AddDetectorEvent;

/**
 * After a doorbell's time zone is set (TimeZoneConfigActivity): the account's chimes, of which the
 * user ticks those that ring when the doorbell is pressed; OK saves them on the doorbell
 * (DsSelectPresenter), Skip saves nothing. Either way the add flow goes on to the doorbell's live
 * view (ABOUT_DS_BACK, read by the device-detail step) and this page closes.
 */
public class AddAboutBellActivity<T extends DevicePresenter> extends BaseMvpActivity<T> implements AboutView, View.OnClickListener {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Kept index for index with the adapter's rows, so row i is chimes.get(i). showInfos() refills
     * both together.
     */
    private final List<AboutDSInfo> chimes = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_add_about_bell);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast: the presenter is created here with this activity as its view.
        mPresenter = (T) new DsSelectPresenter<>(this);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.about_bell_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        findViewById(R.id.about_bell_save).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_bell_save) {
            // Save does not finish the page. It waits for the presenter to call showLoading or
            // showEmpty.
            mPresenter.stop();
        } else if (id == R.id.title_right_text) {
            showEmpty();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Skip: it posts the preview event and finishes, rather than just
        // closing the page.
        showEmpty();
    }

    /** The ticked entries, as the list shows them. */
    @Override
    public List<AboutDSInfo> getInfos() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // The tick state is written into the entries themselves, and the returned list is this
        // activity's own list. If getCheckedItemPositions returns null, every entry is unticked.
        for (int i = 0; i < chimes.size(); i++) {
            chimes.get(i).setChecked(checked != null && checked.get(i));
        }
        return chimes;
    }

    @Override
    public void showInfos(ArrayList<AboutDSInfo> infos) {
        chimes.clear();
        List<String> names = new ArrayList<>();
        if (infos != null) {
            for (AboutDSInfo info : infos) {
                chimes.add(info);
                names.add(info.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        // Ticks are restored by position, so this runs only after the adapter has been refilled
        // and the rows exist.
        for (int i = 0; i < chimes.size(); i++) {
            listView.setItemChecked(i, chimes.get(i).isChecked());
        }
    }

    /** Done without saving (skipped, or nothing to save). */
    @Override
    public void showEmpty() {
        goToPreview();
    }

    /** Saved. */
    @Override
    public void showLoading() {
        goToPreview();
    }

    private void goToPreview() {
        DeviceEntity device = mPresenter.getDevice();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", device);
        bundle.putString("previewType", "cloud");
        // A null device still posts the event: the entity goes in as null and the SN as an empty
        // string.
        bundle.putString("deviceSN", device == null ? "" : device.getSN());
        bundle.putBoolean("play_show_settings", false);
        bundle.putBoolean("play_show_none", true);
        bundle.putBoolean("play_with_single_window", true);
        new AddDetectorEvent(AddDetectorEvent.ABOUT_DS_BACK, bundle).notifyEvent();
        // The event is posted before finishing, so the step that reads ABOUT_DS_BACK gets the
        // bundle while this page closes.
        finish();
    }
}
