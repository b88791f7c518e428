/*
 * Holds one SSL_EXCEPTION row: an id that is null before insertion, an authority string, an int
 * flags value and an allowed boolean. SslExceptionDao stores these in that order as columns _id,
 * AUTHORITY, FLAGS and ALLOWED.
 */
package com.vs.browser.core.db;

/**
 * Entity mapped to table "SSL_EXCEPTION".
 */
public class SslException {

    private Long id;
    private String authority;
    private int flags;
    private boolean allowed;

    public SslException() {
    }

    public SslException(Long id, String authority, int flags, boolean allowed) {
        this.id = id;
        this.authority = authority;
        this.flags = flags;
        this.allowed = allowed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean getAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

}
