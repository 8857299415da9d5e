package com.mm.android.mobilecommon.entity;

/** Helpers for values passed to and from the cloud REST API. */
public class RestApiUtil {

    private RestApiUtil() {
    }

    /**
     * A share's function (rights) list as the share calls send it: the names joined by commas.
     * The server may hand the list back as a JSON array ("[\"a\",\"b\"]") or as comma-separated
     * text; both come out as "a,b". null gives "".
     */
    public static String FunctionToString(String function) {
        if (function == null) {
            return "";
        }
        String s = function.trim();
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : s.split(",")) {
            String name = part.trim();
            if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1).trim();
            }
            if (name.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
