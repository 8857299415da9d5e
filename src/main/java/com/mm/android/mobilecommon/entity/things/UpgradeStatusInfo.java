package com.mm.android.mobilecommon.entity.things;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Progress of a device or part upgrade, handed between screens in a Bundle. */
public class UpgradeStatusInfo implements Serializable, Parcelable {
    /** "Upgrading", "Succeeded", "Failed", or empty when no upgrade runs. */
    private String status;
    /** Percent done. */
    private int progress;
    /** The version installed, once a part's upgrade has succeeded. */
    private String version;

    public UpgradeStatusInfo() {
    }

    protected UpgradeStatusInfo(Parcel in) {
        status = in.readString();
        progress = in.readInt();
        version = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(progress);
        dest.writeString(version);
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
