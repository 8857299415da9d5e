/*
 * Backs a single-choice list of cities with the platform's simple_list_item_single_choice row,
 * which is a CheckedTextView. The pick is tracked only as the index selectedPosition, which both
 * getView and getSelectedCity read.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;

import java.util.ArrayList;
import java.util.List;

/** The list of time zones (cities) to pick one from; the picked row is checked. */
public class TimeZoneAdapter extends BaseAdapter {

    private final Context context;
    private final List<CityHelper.City> cities;
    /**
     * -1 means nothing is picked. setSelectedPosition does not refresh the list, so the check
     * moves only on the next redraw.
     */
    private int selectedPosition = -1;

    public TimeZoneAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        this.cities = cities != null ? cities : new ArrayList<CityHelper.City>();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** The picked city; null when none is picked. */
    public CityHelper.City getSelectedCity() {
        // Any index outside 0 to size minus 1, including the initial -1, gives null instead of an
        // exception.
        return selectedPosition >= 0 && selectedPosition < cities.size() ? cities.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public CityHelper.City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(cities.get(position).getName());
        // Set on every bind so that a recycled row that was checked before gets cleared.
        row.setChecked(position == selectedPosition);
        return row;
    }
}
