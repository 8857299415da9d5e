package helpers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.mm.android.mobilecommon.utils.LogHelper;

import org.xmlpull.v1.XmlPullParser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.res.MiscResourceIds;

/**
 * The country table the country screens show, loaded once at start (MyApplication) from
 * res/xml/countries.xml. Each row is a map with "name" (the localized country name) and "value"
 * (its two-letter code); rows are sorted by name, and before each first letter stands a section
 * row whose "name" is the letter and whose "value" is "title".
 */
public final class BindStep2ViewContract {

    public static final BindStep2ViewContract INSTANCE = new BindStep2ViewContract();

    private volatile List<Map<String, String>> countryData = Collections.emptyList();

    private BindStep2ViewContract() {
    }

    public void loadCountryData(Context context) {
        List<Map<String, String>> countries = new ArrayList<>();
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(MiscResourceIds.countries);
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG && "item".equals(xml.getName())) {
                    String key = xml.getAttributeValue(null, "name");
                    String code = xml.nextText().trim();
                    Map<String, String> row = new HashMap<>();
                    row.put("name", localizedName(context, key, code));
                    row.put("value", code);
                    countries.add(row);
                }
                xml.next();
            }
        } catch (Exception e) {
            LogHelper.e("country", "country table not loaded: " + e.getMessage(), null);
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(countries, (a, b) -> collator.compare(a.get("name"), b.get("name")));
        List<Map<String, String>> rows = new ArrayList<>();
        String section = null;
        for (Map<String, String> country : countries) {
            String name = country.get("name");
            String letter = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!letter.equals(section)) {
                section = letter;
                Map<String, String> title = new HashMap<>();
                title.put("name", letter);
                title.put("value", "title");
                rows.add(title);
            }
            rows.add(country);
        }
        countryData = Collections.unmodifiableList(rows);
    }

    /** The rows loaded by loadCountryData; empty before it ran. */
    public List<Map<String, String>> getCountryData() {
        return countryData;
    }

    /** The string resource named like the item ("country_us"), or the code when there is none. */
    private static String localizedName(Context context, String key, String code) {
        int id = key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : code;
    }
}
