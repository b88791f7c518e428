/*
 * Defines saving, deleting, existence checks, bulk saving, the maximum sort value and loading for
 * stored websites.
 */
package website.store;

import com.vs.browser.database.Website;

import java.util.ArrayList;
import java.util.List;

public interface WebsiteStore {
    void save(Website website);

    int getMaxSort();

    void delete(Website website);

    boolean exists(String url);

    void saveAll(List<Website> websites);

    ArrayList<Website> loadAll();
}
