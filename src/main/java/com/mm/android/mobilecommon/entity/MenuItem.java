/*
 * Serializable menu entry holding an id, image ids and a title.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class MenuItem implements Serializable {
    /**
     * Only id has accessors; the other fields are public and are read or set directly.
     */
    public int id;
    public int imageID;
    public String title;
    public int selectedImageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
