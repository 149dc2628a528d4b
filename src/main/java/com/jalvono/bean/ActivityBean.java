package com.jalvono.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a key box's activity list (a showing), as the web service lists it. Parcelable so
 * the list screen can hand it to the detail screen in an Intent.
 */
public class ActivityBean implements Parcelable {
    private int id;
    private String username;
    private String sn;
    private String address;
    private String timestamp_local;

    public static final Parcelable.Creator<ActivityBean> CREATOR = new Parcelable.Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel in) {
            return new ActivityBean(in);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };

    public ActivityBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ActivityBean(Parcel in) {
        id = in.readInt();
        // Null strings survive the round trip: writeString accepts null and readString returns it.
        username = in.readString();
        sn = in.readString();
        address = in.readString();
        timestamp_local = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor, or every
        // later field reads shifted.
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(sn);
        dest.writeString(address);
        dest.writeString(timestamp_local);
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getSn() {
        return sn;
    }

    public String getAddress() {
        return address;
    }

    public String getTimestamp_local() {
        return timestamp_local;
    }
}
