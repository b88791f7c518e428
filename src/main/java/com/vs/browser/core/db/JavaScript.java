/*
 * Holds one JAVA_SCRIPT row as a plain bean of six fields, which JavaScriptDao stores in
 * declaration order: a nullable id filled in after insert, nullable title, domain and value
 * strings, an enable flag and a long time.
 */
package com.vs.browser.core.db;

/**
 * Entity mapped to table "JAVA_SCRIPT".
 */
public class JavaScript {

    private Long id;
    private String title;
    private String domain;
    private String value;
    /**
     * Stored as INTEGER 1 or 0. A bean from the no-argument constructor starts with false here and
     * with 0 in time.
     */
    private boolean enable;
    private long time;

    public JavaScript() {
    }

    public JavaScript(Long id, String title, String domain, String value, boolean enable, long time) {
        this.id = id;
        this.title = title;
        this.domain = domain;
        this.value = value;
        this.enable = enable;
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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
