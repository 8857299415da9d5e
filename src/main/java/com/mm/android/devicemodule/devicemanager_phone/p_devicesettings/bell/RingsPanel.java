/*
 * Connects the shared ring views to a RingsPresenter. The constructor finds the views and
 * registers this panel as their listener. Taps and list picks go straight to the presenter, and
 * the host page passes the presenter's answers on to showRings, showRingName, showRingNames and
 * saved. The panel keeps no ring state of its own: it reads the chime type back from the presenter
 * on every tap.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

import java.util.ArrayList;
import java.util.List;

import app.contract.RingsPresenter;

/**
 * The views of device_module_about_db_config that AboutDBConfig1x7Activity and BellConfigAboutFragment
 * share: back and save, the chimes, the third bell (a tap switches mechanical / electronic chime) and
 * the ring list, driven through the page's RingsPresenter.
 */
final class RingsPanel implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final Activity activity;
    private final RingsPresenter presenter;
    /**
     * Package-private so the host page can reach these views directly.
     */
    final TextView chimesText;
    final TextView thirdBellText;
    final ListView ringList;

    RingsPanel(Activity activity, View root, RingsPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        root.findViewById(R.id.title_left_image).setOnClickListener(this);
        root.findViewById(R.id.title_right_text).setOnClickListener(this);
        chimesText = root.findViewById(R.id.about_db_chimes);
        thirdBellText = root.findViewById(R.id.about_db_third_bell);
        thirdBellText.setOnClickListener(this);
        ringList = root.findViewById(R.id.about_db_rings);
        ringList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The third bell is matched by view rather than by id. While getRingCount reports -1 the
        // chime type is unknown and the tap does nothing. From 1 the tap sends 2 and shows the
        // electronic name; from any other value it sends 1 and shows the mechanical name.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            activity.finish();
        } else if (id == R.id.title_right_text) {
            presenter.clearRings();
        } else if (v == thirdBellText && presenter.getRingCount() != -1) {
            // 1 mechanical chime, 2 electronic chime.
            int next = presenter.getRingCount() == 1 ? 2 : 1;
            presenter.setRingVolume(next);
            showRingName(activity.getString(next == 1 ? R.string.device_manager_mechanical_chime : R.string.device_manager_electronic_chime));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is an index into the list last given to showRings, because the adapter
        // keeps that order.
        presenter.setRingIndex(position);
        ringList.setItemChecked(position, true);
    }

    void showRings(List<RingsInfo> rings) {
        // A null list shows an empty list; the names keep the order of rings, so row positions
        // match the ring indexes.
        List<String> names = new ArrayList<>();
        if (rings != null) {
            for (RingsInfo ring : rings) {
                names.add(ring.getRingsName());
            }
        }
        ringList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        // Rows the device flags as checked are marked after the adapter is set, because setting a
        // new adapter clears the list's choices.
        for (int i = 0; rings != null && i < rings.size(); i++) {
            if (rings.get(i).isChecked()) {
                ringList.setItemChecked(i, true);
            }
        }
    }

    /** Everything is saved: the page closes with RESULT_OK. */
    void saved() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    void showRingName(String name) {
        thirdBellText.setText(name);
    }

    void showRingNames(ArrayList<String> names) {
        // For ["A", "B"] the text is "A, B"; null empties the field.
        chimesText.setText(names == null ? "" : TextUtils.join(", ", names));
    }
}
