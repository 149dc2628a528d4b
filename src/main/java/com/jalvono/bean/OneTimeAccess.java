package com.jalvono.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One one-time access (a code that opens a key box once), as the web service lists it.
 * Parcelable so a screen can hand it to the next one in an Intent.
 */
public class OneTimeAccess implements Parcelable {
    private String id;
    private int inv_id;
    private String device_mac;
    private String code;
    private String sn;
    private String name;
    private String address;
    private String date;
    private String time;
    private String closedat_local;
    private String feedback;

    public static final Parcelable.Creator<OneTimeAccess> CREATOR = new Parcelable.Creator<OneTimeAccess>() {
        @Override
        public OneTimeAccess createFromParcel(Parcel in) {
            return new OneTimeAccess(in);
        }

        @Override
        public OneTimeAccess[] newArray(int size) {
            return new OneTimeAccess[size];
        }
    };

    public OneTimeAccess() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected OneTimeAccess(Parcel in) {
        id = in.readString();
        // inv_id is the only int, read second; its position must match writeToParcel.
        inv_id = in.readInt();
        device_mac = in.readString();
        code = in.readString();
        sn = in.readString();
        name = in.readString();
        address = in.readString();
        date = in.readString();
        time = in.readString();
        closedat_local = in.readString();
        feedback = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; a mismatch shifts every later
        // field.
        dest.writeString(id);
        dest.writeInt(inv_id);
        dest.writeString(device_mac);
        dest.writeString(code);
        dest.writeString(sn);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(closedat_local);
        dest.writeString(feedback);
    }

    /**
     * Two accesses are the same when their ids are, so a copy handed between screens finds the
     * one in a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OneTimeAccess)) return false;
        // Only id counts: two copies with different code or feedback are equal, and an access with
        // a null id equals only itself.
        return id != null && id.equals(((OneTimeAccess) o).id);
    }

    @Override
    public int hashCode() {
        // Follows equals by hashing id alone; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public int getInv_id() {
        return inv_id;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public String getCode() {
        return code;
    }

    /**
     * code and feedback can change without changing equality or hash, since only id counts.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getClosedat_local() {
        return closedat_local;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
