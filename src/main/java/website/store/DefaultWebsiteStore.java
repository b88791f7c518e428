/*
 * Stores websites through the database manager from ServiceLocator, delegating each WebsiteStore
 * call directly. loadAll also seeds an empty store from a bundled JSON asset when the UI setting
 * for default websites is on. It writes the parsed list to the database so that later loads read
 * it from there.
 */
package website.store;

import app.util.AssetLoader;
import app.database.dao.DatabaseManager;
import app.service.ServiceLocator;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.vs.browser.database.Website;

import java.util.ArrayList;
import java.util.List;

public class DefaultWebsiteStore implements WebsiteStore {
    /**
     * Only used to read the bundled asset.
     */
    public Context context;

    public DefaultWebsiteStore(final Context context) {
        this.context = context;
    }

    @Override
    public void save(final Website website) {
        ServiceLocator.getInstance().getDatabaseManager().insertWebsite(website);
    }

    @Override
    public int getMaxSort() {
        return ServiceLocator.getInstance().getDatabaseManager().getMaxWebsiteSort();
    }

    @Override
    public void delete(final Website website) {
        ServiceLocator.getInstance().getDatabaseManager().deleteWebsite(website);
    }

    @Override
    public boolean exists(final String url) {
        return ServiceLocator.getInstance().getDatabaseManager().hasWebsite(url);
    }

    @Override
    public void saveAll(final List<Website> websites) {
        ServiceLocator.getInstance().getDatabaseManager().updateWebsites(websites);
    }

    @Override
    public ArrayList<Website> loadAll() {
        DatabaseManager databaseManager = ServiceLocator.getInstance().getDatabaseManager();
        ArrayList<Website> websites = databaseManager.getWebsites();
        try {
            // Seed the store from the bundled list when it holds no websites yet
            if (websites == null || websites.isEmpty()) {
                if (ServiceLocator.getInstance().getUiSettings().isDefaultWebsitesEnabled()) {
                    websites = (ArrayList<Website>) JSON.parseArray(readBundledWebsites(), Website.class);
                    databaseManager.insertWebsites(websites);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null: a missing result becomes an empty list.
        return websites == null ? new ArrayList<>() : websites;
    }

    public final String readBundledWebsites() {
        // The asset at website/websiteEN must hold a JSON array of Website objects for loadAll to
        // parse.
        return AssetLoader.readAssetText(context, "website/websiteEN");
    }
}
