/*
 * Holds the engine list read from the bundled file; getEngines returns null until setEngines is
 * called.
 */
package com.vs.browser.dataprovider.searchengine;

import java.util.List;

/**
 * The bundled engine file: {"engines": [...]}.
 */
public class SearchEngineBean {
    private List<SearchEngine> engines;

    public List<SearchEngine> getEngines() {
        return engines;
    }

    public void setEngines(List<SearchEngine> engines) {
        this.engines = engines;
    }
}
