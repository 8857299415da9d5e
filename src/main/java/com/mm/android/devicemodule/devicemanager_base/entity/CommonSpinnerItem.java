package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * One row of the spinner-style choice screens (CommonSpinnerActivity and its variants): its text,
 * its id, whether it is chosen and whether it is shown. The list travels in the "items" extra.
 */
public class CommonSpinnerItem implements Serializable {

    public String title;
    public int id;
    public boolean isChecked;
    /** A hidden row keeps its place (and its isChecked) but draws nothing. */
    public boolean isVisible = true;

    public CommonSpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
