package com.vs.browser.dataprovider.searchengine;

/**
 * One search engine of the bundled list (search/searchengines*.json). searchUri holds
 * {searchTerms} where the typed text goes; searchIcon and searchLogo are "assets://" paths.
 */
public class SearchEngine {
    private String name;
    private String searchUri;
    private String searchIcon;
    private String searchLogo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchUri() {
        return searchUri;
    }

    public void setSearchUri(String searchUri) {
        this.searchUri = searchUri;
    }

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }

    public String getSearchLogo() {
        return searchLogo;
    }

    public void setSearchLogo(String searchLogo) {
        this.searchLogo = searchLogo;
    }
}
