/*
 * Renders the country picker from rows given as string maps, with two view types so that headers
 * and countries recycle separately. A row's "value" key decides its type and its "name" key its
 * text. isEnabled stops header rows from taking taps.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.direct.EasyViewerPro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of the country screen: a row whose "value" is "title" is a section header showing its
 * letter; the other rows show the country name, and the picked country is checked.
 */
public class CountryListAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COUNTRY = 1;

    private final Context context;
    private final int layoutId;
    private List<Map<String, String>> rows = new ArrayList<>();
    /**
     * Compared with each country row's name by equals, and null checks no row. setSelectedCountry
     * does not refresh the list, so the check moves only after setData or notifyDataSetChanged.
     */
    private String selectedCountry;

    public CountryListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** Shows these rows (the list is kept, not copied). */
    public void setData(List<Map<String, String>> rows) {
        this.rows = rows != null ? rows : new ArrayList<Map<String, String>>();
        notifyDataSetChanged();
    }

    /** The name of the country to show checked. */
    public void setSelectedCountry(String countryName) {
        this.selectedCountry = countryName;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the two values getItemViewType returns (TYPE_TITLE 0 and TYPE_COUNTRY 1),
        // because ListView recycles views by a type index below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "title".equals(rows.get(position).get("value")) ? TYPE_TITLE : TYPE_COUNTRY;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_COUNTRY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        CheckedTextView nameView = (CheckedTextView) convertView.findViewById(R.id.country_item_name);
        Map<String, String> row = rows.get(position);
        String name = row.get("name");
        nameView.setText(name);
        boolean title = getItemViewType(position) == TYPE_TITLE;
        nameView.setTypeface(null, title ? Typeface.BOLD : Typeface.NORMAL);
        // Example: with selectedCountry set to "France", a country row named "France" is checked,
        // a header row with the same name is not, and a row with no "name" entry is never checked.
        nameView.setChecked(!title && name != null && name.equals(selectedCountry));
        // Headers lose the check mark. Country rows get the platform's on or off checkbox
        // drawable, chosen from the checked state just set.
        if (title) {
            nameView.setCheckMarkDrawable(null);
        } else {
            nameView.setCheckMarkDrawable(nameView.isChecked() ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
        return convertView;
    }
}
