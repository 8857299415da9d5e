package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class MenuItem implements Serializable {
    public int id;
    public String imageID;
    public String title;
    public String selectedImageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
