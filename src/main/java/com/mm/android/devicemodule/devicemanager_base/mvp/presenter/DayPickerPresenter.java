/*
 * Backs a weekday picker built from the week string array. dispatchIntentData reads the chosen day
 * indexes from the "usefulDays" extra and shows one ChannelItem per day, pre-selected when its
 * index is listed. setChannels reverses this: it gathers the indexes of the selected items and
 * hands them back under the same key. Both steps share the usefulDays list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.ChannelListPresenter2;
import app.contract.IntentView2;
import channel.ChannelItem;
import app.res2.ArrayRes;

import java.util.ArrayList;
import java.util.List;

public class DayPickerPresenter<T extends IntentView2> extends BasePresenter<T> implements ChannelListPresenter2 {
    private ArrayList<Integer> usefulDays = new ArrayList();
    private Context context;

    public DayPickerPresenter(T iComponentIpcViewT, Context context) {
        super(iComponentIpcViewT);
        this.context = context;
    }

    public void refreshDays() {
        mView.get().updateSelectAllText();
    }
    
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The incoming Intent is expected to carry this extra, because contains() below reads
            // the list for every day.
            usefulDays = (ArrayList<Integer>) intent.getSerializableExtra("usefulDays");
            List<ChannelItem> items = new ArrayList();
            String[] dayStrings = context.getResources().getStringArray(ArrayRes.week);
            for (int k = 0; k < dayStrings.length; k++) {
                ChannelItem item = new ChannelItem();
                item.setName(dayStrings[k]);
                // The index is the day's position in the week array, so with usefulDays [0, 2] the
                // items at positions 0 and 2 start selected.
                item.setIndex(k);
                boolean selected = usefulDays.contains(k);
                item.setSelected(selected);
                items.add(item);
            }
            mView.get().showChannels(items);
            mView.get().updateSelectAllText();
        }
    }

    @Override
    public void setChannels(List<ChannelItem> channelList) {
        // Rebuilt in list order from scratch, so selected items with indexes 1 and 4 yield [1, 4],
        // and no selection yields an empty list.
        usefulDays.clear();
        for (ChannelItem item : channelList) {
            if (item.isSelected()) {
                usefulDays.add(item.getIndex());
            }
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("usefulDays", usefulDays);
        mView.get().handleIntent(intent);
    }
}
