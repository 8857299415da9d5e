/*
 * Holds named int constants that callers pass wherever an integer identifier is expected; each of
 * the twelve names maps to one fixed value, and no two share a value.
 */
package app.res;

public final class MiscResourceIds {
    public static final int cacel_no_dot_keyboard_number=
            2131951616;
    public static final int cancel_and_dot_keyboard_number =
            2131951617;
    public static final int countries =
            2131951618;
    public static final int de_keyboard_number =
            2131951619;
    public static final int file_paths =
            2131951620;
    public static final int idcard_keyboard_number =
            2131951622;
    public static final int keyboard_number =
            2131951623;
    public static final int standalone_badge =
            2131951624;
    public static final int standalone_badge_gravity_bottom_end =
            2131951625;
    public static final int standalone_badge_gravity_bottom_start =
            2131951626;
    public static final int standalone_badge_gravity_top_start =
            2131951627;
    public static final int standalone_badge_offset =
            2131951628;

}
