package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a door's open-record list: an opening (itemType 0) or the "load more" row (itemType -1).
 */
public class AccessControlOpenRecord implements Parcelable {

    /** 0: a record; -1: the load-more row at the end of the list. */
    public int itemType;
    /** "MM/dd HH:mm:ss". */
    public String recordTime;
    /** The day of the record, "MM/dd". */
    public String date;
    /** The time of day, "HH:mm:ss". */
    public String time;
    /** True on the first record of a day other than today: the row shows the day. */
    public boolean showDate;
    public boolean success;
    public String cardName;
    public String userId;
    /** How the door was opened (card, password, face...): the icons of the row. */
    public int method;
    public int errorCode;
    public float temperature;
    /** 0 Celsius, 1 Fahrenheit, 2 Kelvin. */
    public int temperatureUnit;
    public boolean temperatureAbnormal;

    public AccessControlOpenRecord(int itemType) {
        this.itemType = itemType;
    }

    protected AccessControlOpenRecord(Parcel in) {
        itemType = in.readInt();
        recordTime = in.readString();
        date = in.readString();
        time = in.readString();
        showDate = in.readByte() != 0;
        success = in.readByte() != 0;
        cardName = in.readString();
        userId = in.readString();
        method = in.readInt();
        errorCode = in.readInt();
        temperature = in.readFloat();
        temperatureUnit = in.readInt();
        temperatureAbnormal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(recordTime);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeByte((byte) (showDate ? 1 : 0));
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(cardName);
        dest.writeString(userId);
        dest.writeInt(method);
        dest.writeInt(errorCode);
        dest.writeFloat(temperature);
        dest.writeInt(temperatureUnit);
        dest.writeByte((byte) (temperatureAbnormal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessControlOpenRecord> CREATOR = new Creator<AccessControlOpenRecord>() {
        @Override
        public AccessControlOpenRecord createFromParcel(Parcel in) {
            return new AccessControlOpenRecord(in);
        }

        @Override
        public AccessControlOpenRecord[] newArray(int size) {
            return new AccessControlOpenRecord[size];
        }
    };
}
