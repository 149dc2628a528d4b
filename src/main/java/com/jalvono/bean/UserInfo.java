/*
 * Holds a user's name, contact, office and role as strings with plain getters and setters. The
 * Parcel constructor and writeToParcel must keep the same field order, since a Parcel stores no
 * names, so a new field goes at the same position in both. Users with equal ids are equal whatever
 * their other fields hold.
 */
package com.jalvono.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user of the account, as the web service lists it. Parcelable so a screen can hand it to the
 * next one in an Intent. Two users are equal when their ids are, so a list can drop a user by id.
 */
public class UserInfo implements Parcelable {
    private String id;
    private String name;
    private String phone;
    private String email;
    private String password;
    private String office_name;
    private String office_phone;
    private String role;

    /**
     * Android calls this to rebuild users from a Parcel, once per entry when a typed list is read.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        password = in.readString();
        office_name = in.readString();
        office_phone = in.readString();
        role = in.readString();
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(office_name);
        dest.writeString(office_phone);
        dest.writeString(role);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserInfo)) return false;
        // A null id equals only the same instance, so two users without ids stay distinct, e.g. in
        // ArrayList.remove.
        return id != null && id.equals(((UserInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and every null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Changing the id changes equality and hash, so do not change it while the user sits in a
        // HashSet or is a HashMap key.
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOffice_name() {
        return office_name;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public String getOffice_phone() {
        return office_phone;
    }

    public void setOffice_phone(String office_phone) {
        this.office_phone = office_phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
