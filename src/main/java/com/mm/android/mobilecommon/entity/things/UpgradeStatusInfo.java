package com.mm.android.mobilecommon.entity.things;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Progress of a device or part upgrade, handed between screens in a Bundle. */
public class UpgradeStatusInfo implements Serializable, Parcelable {

    public UpgradeStatusInfo() {
    }

    protected UpgradeStatusInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpgradeStatusInfo> CREATOR = new Creator<UpgradeStatusInfo>() {
        @Override
        public UpgradeStatusInfo createFromParcel(Parcel in) {
            return new UpgradeStatusInfo(in);
        }

        @Override
        public UpgradeStatusInfo[] newArray(int size) {
            return new UpgradeStatusInfo[size];
        }
    };
}
