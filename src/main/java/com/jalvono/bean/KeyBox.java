/*
 * Holds one key box record in memory and can be passed through Java serialization. Identity rests
 * on id alone: equals and hashCode both use it. As a result, two boxes with the same id count as
 * the same box in sets and as map keys even when their other fields differ.
 */
package com.jalvono.bean;

import java.io.Serializable;
import java.util.Map;

public class KeyBox implements Serializable{
    /**
     * Sole field used for equality and hashing; changing it while the box sits in a HashSet or
     * serves as a HashMap key leaves it in the wrong bucket, so lookups stop finding it.
     */
    private int id;
    private String owner;
    private String owner_role;
    private String device_mac;
    private String sn;
    private String lock_key;
    private String digital_password;
    private String mlsid;
    private String address;
    private String is_timed_access;
    private String createdat_local;
    private int access_id;
    private String enabled;
    /**
     * Serializing a box also serializes this map object and every Tas value in it, so they must be
     * serializable or writeObject throws NotSerializableException; a null map is written as null.
     */
    private Map<String,Tas> tas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLock_key() {
        return lock_key;
    }

    public void setLock_key(String lock_key) {
        this.lock_key = lock_key;
    }

    public String getDigital_password() {
        return digital_password;
    }

    public void setDigital_password(String digital_password) {
        this.digital_password = digital_password;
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

    public String getIs_timed_access() {
        return is_timed_access;
    }

    public void setIs_timed_access(String is_timed_access) {
        this.is_timed_access = is_timed_access;
    }

    public String getCreatedat_local() {
        return createdat_local;
    }

    public void setCreatedat_local(String createdat_local) {
        this.createdat_local = createdat_local;
    }

    public int getAccess_id() {
        return access_id;
    }

    public void setAccess_id(int access_id) {
        this.access_id = access_id;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public Map<String, Tas> getTas() {
        return tas;
    }

    public void setTas(Map<String, Tas> tas) {
        this.tas = tas;
    }

    /**
     * Compares ids only, so a box with id 5 and one address equals another box with id 5 and a
     * different address.
     */
    @Override
    public boolean equals(Object o) {
        // null and objects of other types are never equal to a box.
        if (!(o instanceof KeyBox)) {
            return false;
        }
        KeyBox other = (KeyBox)o;
        return this.id == other.id;
    }

    /**
     * Returns the id itself, so equal boxes always share a hash code, as the equals contract
     * requires.
     */
    @Override
    public int hashCode() {
        return this.id;
    }
}
