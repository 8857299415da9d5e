package status;

import android.content.Context;

import app.res2.ArrayRes;

/** Names of the week days by index, as the week picker lists them (the "week" string array, index 0 first). */
public final class WeekDayNames {

    private WeekDayNames() {
    }

    /** The day's name; "" for an index outside the week. */
    public static String getName(Context context, int day) {
        String[] days = context.getResources().getStringArray(ArrayRes.week);
        return day >= 0 && day < days.length ? days[day] : "";
    }
}
