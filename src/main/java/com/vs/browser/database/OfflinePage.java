/*
 * Holds one row of the OFFLINE_PAGE table as a mutable bean that OfflinePageDao reads and writes.
 * It also carries a checked flag that lives only in memory.
 */
package com.vs.browser.database;

/**
 * Entity mapped to table "OFFLINE_PAGE".
 */
public class OfflinePage {

    /**
     * Null until the row is inserted. The DAO then fills in the id the database generated.
     */
    private Long id;
    private String url;
    private String fileName;
    private String filePath;
    private long fileSize;
    private long created;

    /**
     * transient keeps this out of Java serialization. OfflinePageDao neither binds nor reads it,
     * so it starts false on every object built from the table.
     */
    private transient boolean checked;

    public OfflinePage() {
    }

    public OfflinePage(Long id, String url, String fileName, String filePath, long fileSize, long created) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.created = created;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
