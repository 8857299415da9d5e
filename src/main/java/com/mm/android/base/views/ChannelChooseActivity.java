/*
 * Shows channel names in a list and returns the chosen channel positions to the caller. onCreate
 * reads the extras, sets the title and pre-checks the valid positions from "usefulChannel". In
 * single mode the title has no save button and a tap ends the screen at once. In multiple mode the
 * save button collects the checked positions. Back returns RESULT_CANCELED with no data.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

/**
 * Channel picker of the remote-config screens. Extras: "channelNames" (String[]), "usefulChannel"
 * (int[], the channels chosen so far) and "type". Type 100 picks one channel: a tap returns it as
 * "channelNum". Any other type picks several: saving returns the checked channels, in order, as
 * "usefulChannel" (possibly none).
 */
public class ChannelChooseActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private static final int TYPE_SINGLE = 100;

    private ListView listView;
    private boolean single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_choose_activity);
        // A missing "type" extra reads as -1, which means multiple choice.
        single = getIntent().getIntExtra("type", -1) == TYPE_SINGLE;
        String[] names = getIntent().getStringArrayExtra("channelNames");
        // A missing name array becomes empty, so the adapter and the bounds check below still
        // work.
        if (names == null) {
            names = new String[0];
        }
        int[] chosen = getIntent().getIntArrayExtra("usefulChannel");

        CommonTitle title = findViewById(R.id.common_title);
        // A right-side text of 0 leaves single mode without a save button.
        title.initView(R.drawable.common_nav_back_n, single ? 0 : R.string.common_save, R.string.remote_chn_num);
        title.setOnTitleClickListener(this);

        listView = findViewById(R.id.channel_choose_list);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        if (chosen != null) {
            for (int channel : chosen) {
                // Positions outside the name list are ignored; with four names, channel 5 is
                // skipped.
                if (channel >= 0 && channel < names.length) {
                    listView.setItemChecked(channel, true);
                }
            }
        }
        if (single) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    // The returned position is the channel's index in "channelNames".
                    data.putExtra("channelNum", position);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == CommonTitle.ID_RIGHT && !single) {
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            ArrayList<Integer> channels = new ArrayList<>();
            // Walking positions from 0 to the count keeps the result ascending. The checked array
            // can hold false entries for unchecked positions, so each value is tested: with 0 and
            // 2 checked out of four, the result is [0, 2].
            for (int i = 0; i < listView.getCount(); i++) {
                if (checked != null && checked.get(i)) {
                    channels.add(i);
                }
            }
            // The boxed list is copied into an int[] because the result extra is an int array.
            int[] result = new int[channels.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = channels.get(i);
            }
            Intent data = new Intent();
            data.putExtra("usefulChannel", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
