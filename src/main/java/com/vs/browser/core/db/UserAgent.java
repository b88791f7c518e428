/*
 * Holds one USER_AGENT row: a nullable id assigned on insert, a title, a value string, a selected
 * flag and a time. UserAgentDao maps these to columns in that order, and the nested enum lists the
 * user agent choices.
 */
package com.vs.browser.core.db;

/**
 * Entity mapped to table "USER_AGENT".
 */
public class UserAgent {

    private Long id;
    private String title;
    private String value;
    private boolean selected;
    private long time;

    public UserAgent() {
    }

    public UserAgent(Long id, String title, String value, boolean selected, long time) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.selected = selected;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The user agent choices in the order of the stored index; Custom is the one kept in this table. */
    public enum UserAgentIndex {
        /**
         * Ordinals run from Default at 0 to Custom at 4, so inserting a constant anywhere but the
         * end shifts the numbers of those after it.
         */
        Default, Android, IPhone, Desktop, Custom
    }

}
