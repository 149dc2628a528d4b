package com.jalvono.bean;

import java.io.Serializable;

/**
 * One timed-access window of a key box: the kind of day, whether it is on ("Y"/"N") and its start
 * and end time. Serializable because KeyBox, which holds these, is.
 */
public class Tas implements Serializable {
    /**
     * Values are stored as given; nothing here checks day_type, enabled or the time ranges.
     */
    private String day_type;
    private String enabled;
    /**
     * Unset times stay 0, that is 00:00.
     */
    private int start_hour;
    private int start_minute;
    private int end_hour;
    private int end_minute;

    public String getDay_type() {
        return day_type;
    }

    public void setDay_type(String day_type) {
        this.day_type = day_type;
    }

    /**
     * A String, so callers compare against "Y" or "N" rather than test a boolean.
     */
    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public void setStart_hour(int start_hour) {
        this.start_hour = start_hour;
    }

    public int getStart_minute() {
        return start_minute;
    }

    public void setStart_minute(int start_minute) {
        this.start_minute = start_minute;
    }

    public int getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(int end_hour) {
        this.end_hour = end_hour;
    }

    public int getEnd_minute() {
        return end_minute;
    }

    public void setEnd_minute(int end_minute) {
        this.end_minute = end_minute;
    }
}
