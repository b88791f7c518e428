/*
 * Holds one row of the SEARCH_HISTORY table, a keyword and a created value, with an id that stays
 * null until SearchHistoryDao inserts the row and stores the generated key.
 */
package com.vs.browser.database;

/**
 * Entity mapped to table "SEARCH_HISTORY".
 */
public class SearchHistory {

    private Long id;
    private String keyword;
    private long created;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String keyword, long created) {
        this.id = id;
        this.keyword = keyword;
        this.created = created;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

}
