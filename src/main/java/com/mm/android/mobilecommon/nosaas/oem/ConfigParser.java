package com.mm.android.mobilecommon.nosaas.oem;

import android.content.Context;
import android.util.Xml;

import com.mm.android.mobilecommon.utils.LogHelper;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the OEM config (assets/{@value #CONFIG_FILE}) into {@link OEMMoudle}. The file is a flat
 * list of elements under one root, each element's tag the key and its text the value, e.g.
 * {@code <TokenSvrAddr>localhost</TokenSvrAddr>}. A missing or broken file leaves OEMMoudle at its
 * defaults.
 */
public class ConfigParser {

    public static final String CONFIG_FILE = "oem_config.xml";

    private ConfigParser() {
    }

    public static void parseConfigXml(Context context) {
        Map<String, String> values = new HashMap<>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getDepth() > 1 ? parser.getName() : null;
                    if (tag != null) {
                        values.put(tag, "");
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    values.put(tag, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            LogHelper.e("ConfigParser", "OEM config not read: " + e.getMessage(), null);
            values.clear();
        }
        OEMMoudle.instance().setValues(values);
    }
}
