/*
 * Carries one activity record as plain fields that can be passed between Android components
 * through a Parcel. The CREATOR rebuilds an instance through the protected Parcel constructor.
 * That constructor reads the values in exactly the order writeToParcel writes them: first the two
 * ints id and inv_id, then the fourteen strings from owner to feedback. The getters and setters
 * only read and assign fields, with no checks, so any field may be null or zero.
 */
package com.jalvono.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityInfoBean implements Parcelable {


    /**
     * Fields have package access, so classes in com.jalvono.bean can read and set them without the
     * accessors; an unset int stays 0 and an unset String stays null, and both come back the same
     * way after a parcel round trip.
     */
    int id;
    int inv_id;
    String owner;
    String owner_role;
    String sn;
    String mlsid;
    String address;
    String timestamp_local;
    String user_id;
    String user_username;
    String user_role;
    String user_name;
    String user_phone;
    String user_office_name;
    String user_office_phone;
    String feedback;

    /**
     * Android calls this creator to rebuild single instances and arrays of them whenever a parcel
     * holding this bean is read back.
     */
    public static final Parcelable.Creator<ActivityInfoBean> CREATOR = new Parcelable.Creator<ActivityInfoBean>() {
        @Override
        public ActivityInfoBean createFromParcel(Parcel in) {
            return new ActivityInfoBean(in);
        }

        @Override
        public ActivityInfoBean[] newArray(int size) {
            return new ActivityInfoBean[size];
        }
    };

    /**
     * Empty constructor for code that fills the bean through its setters; every field starts as 0
     * or null.
     */
    public ActivityInfoBean() {
    }

    /**
     * Reads fields by position, since a Parcel has no field names: adding, removing or reordering
     * a line here without the same change in writeToParcel shifts every later value, for example
     * putting the owner string into owner_role.
     */
    protected ActivityInfoBean(Parcel in) {
        id = in.readInt();
        inv_id = in.readInt();
        owner = in.readString();
        owner_role = in.readString();
        sn = in.readString();
        mlsid = in.readString();
        address = in.readString();
        timestamp_local = in.readString();
        user_id = in.readString();
        user_username = in.readString();
        user_role = in.readString();
        user_name = in.readString();
        user_phone = in.readString();
        user_office_name = in.readString();
        user_office_phone = in.readString();
        feedback = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * value reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; flags is not consulted
     * because every field is a primitive or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(inv_id);
        dest.writeString(owner);
        dest.writeString(owner_role);
        dest.writeString(sn);
        dest.writeString(mlsid);
        dest.writeString(address);
        dest.writeString(timestamp_local);
        dest.writeString(user_id);
        dest.writeString(user_username);
        dest.writeString(user_role);
        dest.writeString(user_name);
        dest.writeString(user_phone);
        dest.writeString(user_office_name);
        dest.writeString(user_office_phone);
        dest.writeString(feedback);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInv_id() {
        return inv_id;
    }

    public void setInv_id(int inv_id) {
        this.inv_id = inv_id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner_role() {
        return owner_role;
    }

    public void setOwner_role(String owner_role) {
        this.owner_role = owner_role;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMlsid() {
        return mlsid;
    }

    public void setMlsid(String mlsid) {
        this.mlsid = mlsid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTimestamp_local() {
        return timestamp_local;
    }

    public void setTimestamp_local(String timestamp_local) {
        this.timestamp_local = timestamp_local;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_office_name() {
        return user_office_name;
    }

    public void setUser_office_name(String user_office_name) {
        this.user_office_name = user_office_name;
    }

    public String getUser_office_phone() {
        return user_office_phone;
    }

    public void setUser_office_phone(String user_office_phone) {
        this.user_office_phone = user_office_phone;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
