/*
 * Holds one row of the BOOKMARK table, which serves both saved bookmarks and history entries. It
 * also carries two fields that are never stored: a checked flag for selection and a cache of the
 * decoded favicon. BookmarkDao reads and writes the fifteen persisted fields through the full
 * constructor and the getters and setters. The favicon is kept as raw bytes, which
 * getFaviconBitmap turns into a Bitmap on demand and keeps.
 */
package com.vs.browser.core.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Entity mapped to table "BOOKMARK".
 * Bookmarks (bookmarked true; type 0 link, 1 folder; folderId 0 is the root) and history visits
 * (bookmarked false) share this table.
 */
public class Bookmark {

    /**
     * Null until the row is inserted; BookmarkDao then sets it to the new row id.
     */
    private Long id;
    private String title;
    private String url;
    /**
     * Boxed, so null means no value. The primitive fields instead read 0 or false when unset.
     */
    private Integer visits;
    private long created;
    private long date;
    private boolean bookmarked;
    private byte[] favicon;
    /**
     * Boxed like visits and sortId. A bookmark can therefore have no folder at all (a NULL
     * column), which is distinct from the root value 0.
     */
    private Long folderId;
    private Integer sortId;
    private int type;
    private int extraInt1;
    private String extra1;
    private String extra2;
    private int extraInt2;

    /**
     * Transient and absent from the table: selection lives only in memory and is false on every
     * newly loaded object.
     */
    private transient boolean checked;
    private transient Bitmap faviconBitmap;

    public Bookmark() {
    }

    /**
     * The argument order is the column order that BookmarkDao.readEntity passes. Reordering the
     * parameters without changing the DAO would put values into the wrong fields.
     */
    public Bookmark(Long id, String title, String url, Integer visits, long created, long date, boolean bookmarked, byte[] favicon, Long folderId, Integer sortId, int type, int extraInt1, String extra1, String extra2, int extraInt2) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.visits = visits;
        this.created = created;
        this.date = date;
        this.bookmarked = bookmarked;
        this.favicon = favicon;
        this.folderId = folderId;
        this.sortId = sortId;
        this.type = type;
        this.extraInt1 = extraInt1;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extraInt2 = extraInt2;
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

    public Integer getVisits() {
        return visits;
    }

    public void setVisits(Integer visits) {
        this.visits = visits;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Named get rather than is; BookmarkDao calls it under this name when binding.
     */
    public boolean getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtraInt1() {
        return extraInt1;
    }

    public void setExtraInt1(int extraInt1) {
        this.extraInt1 = extraInt1;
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

    public int getExtraInt2() {
        return extraInt2;
    }

    public void setExtraInt2(int extraInt2) {
        this.extraInt2 = extraInt2;
    }

    /**
     * Any type value other than 1 counts as not a folder.
     */
    public boolean isBookmarkFolder() {
        return type == 1;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The favicon decoded from the stored PNG bytes on first use, or null. */
    public Bitmap getFaviconBitmap() {
        // Null or empty bytes leave the cache null. If BitmapFactory cannot decode the bytes it
        // returns null, so the decode is attempted again on the next call.
        if (faviconBitmap == null && favicon != null && favicon.length > 0) {
            faviconBitmap = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
        }
        return faviconBitmap;
    }

    /**
     * Only the in-memory cache changes. The stored favicon bytes stay as they were, so the two can
     * differ until setFavicon is also called.
     */
    public void setFaviconBitmap(Bitmap faviconBitmap) {
        this.faviconBitmap = faviconBitmap;
    }

}
