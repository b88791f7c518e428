/*
 * Checks the engine list loaded at start and how buildSearchUrl joins an engine name and query
 * terms into a URL. Three engines are expected, and the default UI setting yields the Google form.
 * Switching the setting to DuckDuckGo changes the URL, and an unknown name falls back to the
 * Google form.
 */
package app.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineManagerTest {

    @Test
    public void enginesLoadAndTheChosenEngineBuildsTheSearchUrl() {
        AppStart.restart();
        SearchEngineProvider engines = ServiceLocator.getInstance().getSearchEngines();
        assertEquals(3, engines.getEngines().size());
        assertNotNull(engines.findEngineByName("Bing").getSearchIcon());

        String chosen = ServiceLocator.getInstance().getUiSettings().getSearch();
        assertEquals("https://www.google.com/search?q=cats", engines.buildSearchUrl(chosen, "cats"));
        ServiceLocator.getInstance().getUiSettings().setSearch("DuckDuckGo");
        assertEquals("https://duckduckgo.com/?q=dogs",
                engines.buildSearchUrl(ServiceLocator.getInstance().getUiSettings().getSearch(), "dogs"));
        assertEquals("https://www.google.com/search?q=x", engines.buildSearchUrl("Unknown", "x"));
    }
}
