/*
 * Holds one area for list screens: id, name, mode and zone numbers, plus flags for enabled,
 * selected, alarm icon and allowed selection. A public item_type field has no accessors. Both
 * selection pairs, isSelected/setSelected and isMulSelected/setMulSelected, read and write the
 * same selected field, so a change made through either pair shows through both.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

public class AreaRoomBean implements Serializable {
    /**
     * This is public with no accessor and is 0 unless assigned.
     */
    public int item_type;
    private boolean enable;
    private boolean selected;
    private String name;
    /**
     * The id is primitive, so a bean from the no-argument constructor has id 0 and cannot be told
     * apart by id from an area whose id is 0.
     */
    private int id;
    private String mode;
    private List<Integer> zone;
    private boolean showAlarmIcon;
    private boolean allowanceSelect;

    public AreaRoomBean() {
    }

    /** An area known only by its id. */
    public AreaRoomBean(int id) {
        // All other fields keep their defaults: strings and zone are null, and every flag is
        // false.
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<Integer> getZone() {
        return zone;
    }

    public void setZone(List<Integer> zone) {
        this.zone = zone;
    }

    public boolean isShowAlarmIcon() {
        return showAlarmIcon;
    }

    public void setShowAlarmIcon(boolean showAlarmIcon) {
        this.showAlarmIcon = showAlarmIcon;
    }

    public boolean isAllowanceSelect() {
        return allowanceSelect;
    }

    public void setAllowanceSelect(boolean allowanceSelect) {
        this.allowanceSelect = allowanceSelect;
    }

    /** The multi-select screens' name for the same selection (the authority screen marks it as selected). */
    public boolean isMulSelected() {
        return selected;
    }

    /**
     * This writes the same field as setSelected; there is no separate multi-select state.
     */
    public void setMulSelected(boolean mulSelected) {
        this.selected = mulSelected;
    }
}
