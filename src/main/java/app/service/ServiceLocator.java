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
     * App-wide holder of shared services. Field names do not match their types, so go by the
     * declared types.
     */
    public final Context context;
    public final DatabaseManager websiteResStore;
    public final UiSettings themeStore;
    public final SearchEngineProvider webCache;
    public final WebsiteStore themeProvider;
    public final ThemeRepository browserDaoSession;
    public WebsiteResLookup websiteResLookup;

    public static ServiceLocator instance;

    /**
     * websiteResStore is created before ThemeManager because ThemeManager receives it.
     */
    public ServiceLocator(Context context) {
        this.context = context;
        themeStore = new SharedUiSettings(context);
        websiteResStore = new DatabaseManager(context);
        webCache = new SearchEngineManager(context);
        themeProvider = new DefaultWebsiteStore(context);
        browserDaoSession = new ThemeManager(context, websiteResStore);
    }

    /**
     * Returns null until init has been called.
     */
    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance. Later calls keep the first context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ServiceLocator(context);
        }
    }

    public DatabaseManager getWebsiteResStore() {
        return websiteResStore;
    }

    public UiSettings getThemeStore() {
        return themeStore;
    }

    public SearchEngineProvider getWebCache() {
        return webCache;
    }

    public WebsiteStore getThemeProvider() {
        return themeProvider;
    }

    public ThemeRepository getBrowserDaoSession() {
        return browserDaoSession;
    }

    /**
     * Created lazily because the WebsiteResCache constructor calls ServiceLocator.getInstance(),
     * which is only set after this class's constructor has returned.
     */
    public WebsiteResLookup getWebsiteResLookup() {
        if (websiteResLookup == null) {
            websiteResLookup = new WebsiteResCache(context);
        }
        return websiteResLookup;
    }
}
