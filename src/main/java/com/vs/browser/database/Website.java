/*
 * Holds one row of the WEBSITE table as plain fields, each with a getter and setter, which
 * WebsiteDao binds into statements and fills from cursors. id is a Long so null can mean not yet
 * stored, while sort, type and the four flags are primitives that stay 0 or false after the empty
 * constructor.
 */
package com.vs.browser.database;

/**
 * Entity mapped to table "WEBSITE".
 */
public class Website {

    /**
     * Stays null until WebsiteDao stores the row and writes back the key SQLite generated.
     */
    private Long id;
    private String title;
    private String url;
    private String iconUrl;
    private int sort;
    private boolean deleteable;
    private boolean editable;
    private String bgColor;
    private int type;
    private boolean visible;
    private boolean fixed;
    private String extra;

    public Website() {
    }

    /**
     * Parameter order matches the column order WebsiteDao.readEntity reads, so a change here must
     * be made there too.
     */
    public Website(Long id, String title, String url, String iconUrl, int sort, boolean deleteable, boolean editable, String bgColor, int type, boolean visible, boolean fixed, String extra) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.sort = sort;
        this.deleteable = deleteable;
        this.editable = editable;
        this.bgColor = bgColor;
        this.type = type;
        this.visible = visible;
        this.fixed = fixed;
        this.extra = extra;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean getDeleteable() {
        return deleteable;
    }

    public void setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the same field as getDeleteable, so a value set through setDeleteable shows up under
     * both names.
     */
    public boolean isDeleteable() {
        return deleteable;
    }

    /**
     * Like isDeleteable, a second accessor for the same field getEditable returns.
     */
    public boolean isEditable() {
        return editable;
    }

}
