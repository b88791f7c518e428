/*
 * Holds one row of the WEBSITE_RES table as five plain fields with getters and setters, read and
 * written by WebsiteResDao. Every field is an object type, so any of them, id included, may be
 * null.
 */
package com.vs.browser.database;

/**
 * Entity mapped to table "WEBSITE_RES".
 */
public class WebsiteRes {

    private Long id;
    private String url;
    private String title;
    private String iconUrl;
    private String bgColor;

    public WebsiteRes() {
    }

    /**
     * Argument order follows the column order read by WebsiteResDao.readEntity.
     */
    public WebsiteRes(Long id, String url, String title, String iconUrl, String bgColor) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.iconUrl = iconUrl;
        this.bgColor = bgColor;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

}
