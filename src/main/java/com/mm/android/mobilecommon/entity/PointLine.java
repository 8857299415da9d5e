package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class PointLine implements Serializable {
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
