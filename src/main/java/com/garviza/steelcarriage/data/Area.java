/*
 * Carries the same dqname and dqcode pair as AcquireAreasEntity, but can travel both as
 * Serializable and through an Android Parcel, where writeToParcel and CREATOR must agree on field
 * order.
 */
package com.garviza.steelcarriage.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 城市信息
 *
 */
public class Area implements Parcelable, Serializable {
    private String dqname;
    private String dqcode;

    public String getDqname() {
        return dqname;
    }

    public void setDqname(String dqname) {
        this.dqname = dqname;
    }

    public String getDqcode() {
        return dqcode;
    }

    public void setDqcode(String dqcode) {
        this.dqcode = dqcode;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order matters: createFromParcel reads dqname first, then dqcode, so both sides must
        // change together.
        parcel.writeString(dqname);
        parcel.writeString(dqcode);
    }

    public static final Parcelable.Creator<Area> CREATOR = new Creator<Area>() {

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }

        @Override
        public Area createFromParcel(android.os.Parcel source) {
            Area area = new Area();
            area.dqname = source.readString();
            area.dqcode = source.readString();
            return area;
        }
    };
}
