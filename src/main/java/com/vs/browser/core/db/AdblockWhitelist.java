package com.vs.browser.core.db;

/**
 * Entity mapped to table "ADBLOCK_WHITELIST".
 */
public class AdblockWhitelist {

    private Long id;
    private String url;
    private long time;

    public AdblockWhitelist() {
    }

    public AdblockWhitelist(Long id, String url, long time) {
        this.id = id;
        this.url = url;
        this.time = time;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** True when the host is the whitelisted domain (of an entry typed as a URL, its host) or one of its subdomains. */
    public boolean isWhiteDomain(String host) {
        String domain = url == null ? null : android.net.Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return domain != null && (host.equals(domain) || host.endsWith("." + domain));
    }

}
