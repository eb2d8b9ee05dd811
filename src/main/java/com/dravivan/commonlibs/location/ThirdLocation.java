/*
 * Holds one place as latitude, longitude and address text so it can be passed between components
 * as a Parcelable. It is filled either field by field through the setters or in one step from a
 * Baidu location fix. writeToParcel and the CREATOR carry it by writing and then reading the three
 * fields in one fixed order.
 */
package com.dravivan.commonlibs.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.location.BDLocation;

/**
 * A place: latitude, longitude and its address text.
 */
public class ThirdLocation implements Parcelable {

    private double latitude;
    private double longitude;
    private String address;

    public ThirdLocation() {
    }

    /**
     * Copies the three values from the fix at construction time, so later changes to that fix are
     * not reflected here.
     */
    public ThirdLocation(BDLocation location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.address = location.getAddrStr();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (latitude, longitude, address) must stay in step with createFromParcel,
        // because swapping the two doubles would silently exchange the coordinates on the
        // receiving side.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
    }

    public static final Creator<ThirdLocation> CREATOR = new Creator<ThirdLocation>() {
        @Override
        public ThirdLocation createFromParcel(Parcel source) {
            // Builds through the empty constructor and sets the fields directly, reading them in
            // the same order they were written.
            ThirdLocation loc = new ThirdLocation();
            loc.latitude = source.readDouble();
            loc.longitude = source.readDouble();
            loc.address = source.readString();
            return loc;
        }

        @Override
        public ThirdLocation[] newArray(int size) {
            return new ThirdLocation[size];
        }
    };
}
