/*
 * Defines how callers look up search engines by name, list them, and turn a query into a search
 * URL.
 */
package app.search.engine;

import com.vs.browser.dataprovider.searchengine.SearchEngine;

import java.util.List;

public interface SearchEngineProvider {
    SearchEngine findEngineByName(String name);

    List<SearchEngine> getEngines();

    String buildSearchUrl(String provider, String text);
}
