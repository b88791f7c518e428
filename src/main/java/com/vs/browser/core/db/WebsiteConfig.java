/*
 * Holds one WEBSITE_CONFIG row as a serializable bean with eighteen fields, which WebsiteConfigDao
 * maps to columns in declaration order. id is null until the row is inserted. The other fields are
 * a title, url and host, a time, an enable flag, a uaIndex, uaTitle and uaValue group, boolean
 * fields named for adblock, JavaScript, image blocking and incognito mode, two spare flags and
 * three spare strings. The object fields may be null and are stored as NULL, while every primitive
 * field always gets a value.
 */
package com.vs.browser.core.db;

import java.io.Serializable;

/**
 * Entity mapped to table "WEBSITE_CONFIG".
 */
public class WebsiteConfig implements Serializable {

    private Long id;
    private String title;
    private String url;
    private String host;
    private long time;
    private boolean enable;
    /**
     * Stored in an INTEGER NOT NULL column. A bean made with the no-argument constructor has 0
     * here until it is set.
     */
    private int uaIndex;
    private String uaTitle;
    private String uaValue;
    private boolean adblock;
    private boolean javaScript;
    private boolean blockImage;
    private boolean incognitoMode;
    /**
     * extraFlag1 and extraFlag2 are stored like the other booleans, as 1 or 0, and read back false
     * when never set.
     */
    private boolean extraFlag1;
    private boolean extraFlag2;
    /**
     * extra1 to extra3 are nullable text columns that the DAO leaves NULL when the field is null.
     */
    private String extra1;
    private String extra2;
    private String extra3;

    /**
     * Keeping this fixed lets Java serialization accept instances written by a build with a
     * different field set, where a computed id would otherwise differ and make it reject them.
     */
    private static final long serialVersionUID = 1L;

    public WebsiteConfig() {
    }

    /**
     * Argument order follows the table's column order, which WebsiteConfigDao.readEntity relies on
     * when it passes cursor columns by position.
     */
    public WebsiteConfig(Long id, String title, String url, String host, long time, boolean enable, int uaIndex, String uaTitle, String uaValue, boolean adblock, boolean javaScript, boolean blockImage, boolean incognitoMode, boolean extraFlag1, boolean extraFlag2, String extra1, String extra2, String extra3) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.host = host;
        this.time = time;
        this.enable = enable;
        this.uaIndex = uaIndex;
        this.uaTitle = uaTitle;
        this.uaValue = uaValue;
        this.adblock = adblock;
        this.javaScript = javaScript;
        this.blockImage = blockImage;
        this.incognitoMode = incognitoMode;
        this.extraFlag1 = extraFlag1;
        this.extraFlag2 = extraFlag2;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getUaIndex() {
        return uaIndex;
    }

    public void setUaIndex(int uaIndex) {
        this.uaIndex = uaIndex;
    }

    public String getUaTitle() {
        return uaTitle;
    }

    public void setUaTitle(String uaTitle) {
        this.uaTitle = uaTitle;
    }

    public String getUaValue() {
        return uaValue;
    }

    public void setUaValue(String uaValue) {
        this.uaValue = uaValue;
    }

    public boolean getAdblock() {
        return adblock;
    }

    public void setAdblock(boolean adblock) {
        this.adblock = adblock;
    }

    public boolean getJavaScript() {
        return javaScript;
    }

    public void setJavaScript(boolean javaScript) {
        this.javaScript = javaScript;
    }

    public boolean getBlockImage() {
        return blockImage;
    }

    public void setBlockImage(boolean blockImage) {
        this.blockImage = blockImage;
    }

    public boolean getIncognitoMode() {
        return incognitoMode;
    }

    public void setIncognitoMode(boolean incognitoMode) {
        this.incognitoMode = incognitoMode;
    }

    public boolean getExtraFlag1() {
        return extraFlag1;
    }

    public void setExtraFlag1(boolean extraFlag1) {
        this.extraFlag1 = extraFlag1;
    }

    public boolean getExtraFlag2() {
        return extraFlag2;
    }

    public void setExtraFlag2(boolean extraFlag2) {
        this.extraFlag2 = extraFlag2;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

}
