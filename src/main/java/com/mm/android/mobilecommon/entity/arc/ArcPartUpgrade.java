/*
 * Carries one flag, whether an upgrade is available, that can travel by Java serialization or as a
 * Parcelable. The parcel form stores the flag as a single byte, and the Parcel constructor reads
 * it back through CREATOR.
 */
package com.mm.android.mobilecommon.entity.arc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Whether an alarm-hub part has a firmware upgrade waiting; handed between screens in a Bundle. */
public class ArcPartUpgrade implements Serializable, Parcelable {
    private boolean canBeUpgrade;

    public ArcPartUpgrade() {
    }

    protected ArcPartUpgrade(Parcel in) {
        // Any nonzero byte reads as true, which matches writeToParcel writing 1 or 0; this must
        // stay the only read so it lines up with the one byte written.
        canBeUpgrade = in.readByte() != 0;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canBeUpgrade ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArcPartUpgrade> CREATOR = new Creator<ArcPartUpgrade>() {
        @Override
        public ArcPartUpgrade createFromParcel(Parcel in) {
            return new ArcPartUpgrade(in);
        }

        @Override
        public ArcPartUpgrade[] newArray(int size) {
            return new ArcPartUpgrade[size];
        }
    };
}
