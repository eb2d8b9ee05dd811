/*
 * Parcelable value object describing one map marker: its location, image path, text, time, type
 * and id. ThirdMapActivity places the marker from its location and stores the other fields in the
 * map marker's Bundle to label its popup. It can be passed through an Intent, written and read
 * field by field in a fixed order.
 */
package com.dravivan.commonlibs.location;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdMapMarker implements Parcelable {

    /**
     * Type codes that pick the popup icons. Any other value, including TYPE_OTHER and the default
     * 0, is shown in the text style.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_OTHER = 4;

    private ThirdLocation mLoc;
    private String mBitmapPath;
    private String mText;
    private String mTime;
    private int mType;
    private String mId;

    public ThirdLocation getmLoc() {
        return mLoc;
    }

    public void setmLoc(ThirdLocation mLoc) {
        this.mLoc = mLoc;
    }

    public String getmBitmapPath() {
        return mBitmapPath;
    }

    public void setmBitmapPath(String path) {
        this.mBitmapPath = path;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel exactly, or the fields will be
        // misread.
        dest.writeParcelable(this.mLoc, flags);
        dest.writeString(this.mBitmapPath);
        dest.writeString(this.mText);
        dest.writeString(this.mTime);
        dest.writeInt(this.mType);
        dest.writeString(this.mId);
    }

    public static final Creator<ThirdMapMarker> CREATOR = new Creator<ThirdMapMarker>() {
        @Override
        public ThirdMapMarker createFromParcel(Parcel source) {
            ThirdMapMarker obj = new ThirdMapMarker();
            // Needs ThirdLocation's class loader to rebuild the nested Parcelable location.
            obj.mLoc = source.readParcelable(ThirdLocation.class.getClassLoader());
            obj.mBitmapPath = source.readString();
            obj.mText = source.readString();
            obj.mTime = source.readString();
            obj.mType = source.readInt();
            obj.mId = source.readString();
            return obj;
        }

        @Override
        public ThirdMapMarker[] newArray(int size) {
            return new ThirdMapMarker[size];
        }
    };
}
