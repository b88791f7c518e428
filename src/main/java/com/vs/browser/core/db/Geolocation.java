/*
 * Holds one GEOLOCATION row as a plain bean: an id that stays null until GeolocationDao inserts
 * the row, an origin string and an int status, stored in that order as columns _id, ORIGIN and
 * STATUS.
 */
package com.vs.browser.core.db;

/**
 * Entity mapped to table "GEOLOCATION".
 */
public class Geolocation {

    private Long id;
    private String origin;
    private int status;

    public Geolocation() {
    }

    public Geolocation(Long id, String origin, int status) {
        this.id = id;
        this.origin = origin;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
