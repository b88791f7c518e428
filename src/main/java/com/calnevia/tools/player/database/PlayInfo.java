/*
 * Plain data holder for one PLAY_INFO row, read and written by PlayInfoDao in the field order of
 * the full constructor. id stays null until the row is inserted, when the DAO sets it from the new
 * row id. pos and time are primitives kept in NOT NULL columns, so they are 0 when never set.
 */
package com.calnevia.tools.player.database;

/**
 * Entity mapped to table "PLAY_INFO".
 */
public class PlayInfo {

    private Long id;
    private String title;
    private String url;
    private String cover;
    private long pos;
    private long time;
    private String extra1;
    private String extra2;

    public PlayInfo() {
    }

    /**
     * Parameter order matches the column order PlayInfoDao reads, from _id through EXTRA2;
     * reordering the parameters would mix up fields on load.
     */
    public PlayInfo(Long id, String title, String url, String cover, long pos, long time, String extra1, String extra2) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.cover = cover;
        this.pos = pos;
        this.time = time;
        this.extra1 = extra1;
        this.extra2 = extra2;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

}
