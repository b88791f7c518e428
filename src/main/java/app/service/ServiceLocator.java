/*
 * Holds one app-wide set of services in a static field. init builds the set from a Context on the
 * first call and ignores later calls; getInstance returns it, or null before init has run. The
 * constructor creates the settings, database, search engine, website store and theme services at
 * once. The website resource lookup is created only on first request.
 */
package app.service;

import app.database.dao.DatabaseManager;
import app.website.WebsiteResCache;
import app.website.WebsiteResLookup;
import app.search.engine.SearchEngineManager;
import app.search.engine.SearchEngineProvider;
import app.ui.settings.SharedUiSettings;
import app.ui.settings.UiSettings;
import app.theme2.ThemeManager;
import app.theme2.ThemeRepository;
import website.store.DefaultWebsiteStore;
import website.store.WebsiteStore;

import android.content.Context;

/**
 * 服务提供者
 */
public class ServiceLocator {

    /**
     * App-wide holder of shared services.
     */
    public final Context context;
    public final DatabaseManager databaseManager;
    public final UiSettings uiSettings;
    public final SearchEngineProvider searchEngines;
    public final WebsiteStore websiteStore;
    public final ThemeRepository themeRepository;
    public WebsiteResLookup websiteResLookup;

    public static ServiceLocator instance;

    /**
     * databaseManager is created before ThemeManager because ThemeManager receives it.
     */
    public ServiceLocator(Context context) {
        this.context = context;
        uiSettings = new SharedUiSettings(context);
        databaseManager = new DatabaseManager(context);
        searchEngines = new SearchEngineManager(context);
        websiteStore = new DefaultWebsiteStore(context);
        themeRepository = new ThemeManager(context, databaseManager);
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * A later call with a different Context keeps the first instance and its Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ServiceLocator(context);
        }
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public SearchEngineProvider getSearchEngines() {
        return searchEngines;
    }

    public WebsiteStore getWebsiteStore() {
        return websiteStore;
    }

    public ThemeRepository getThemeRepository() {
        return themeRepository;
    }

    public WebsiteResLookup getWebsiteResLookup() {
        if (websiteResLookup == null) {
            // Created lazily because the WebsiteResCache constructor reads the database manager
            // through getInstance, which returns this object only after init has assigned it.
            websiteResLookup = new WebsiteResCache(context);
        }
        return websiteResLookup;
    }
}
