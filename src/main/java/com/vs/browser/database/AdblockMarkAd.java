/*
 * Holds one row of the ADBLOCK_MARK_AD table as a plain mutable bean. AdblockMarkAdDao fills it
 * from a cursor and binds its fields into statements. The fields are copied exactly as given, with
 * no checks.
 */
package com.vs.browser.database;

/**
 * Entity mapped to table "ADBLOCK_MARK_AD".
 */
public class AdblockMarkAd {

    /**
     * Boxed so that null can mean "not inserted yet". The DAO then leaves the key to the database
     * and writes the generated id back here afterwards.
     */
    private Long id;
    private String host;
    private String rules;
    private long created;
    private int block;
    private int total;

    public AdblockMarkAd() {
    }

    public AdblockMarkAd(Long id, String host, String rules, long created, int block, int total) {
        this.id = id;
        this.host = host;
        this.rules = rules;
        this.created = created;
        this.block = block;
        this.total = total;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
