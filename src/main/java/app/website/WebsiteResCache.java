/*
 * Finds website resources by URL through the shared DatabaseManager. On construction it fills the
 * resource table from a bundled JSON asset when the table is empty. Any exception is printed and
 * swallowed: seeding is skipped, or the lookup returns null.
 */
package app.website;

import app.database.dao.DatabaseManager;
import app.service.ServiceLocator;
import app.util.AssetLoader;
import app.util.UrlUtils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vs.browser.database.WebsiteRes;

import java.util.ArrayList;

/**
* 网址资源管理, 数据库为空时从默认资源导入
*/
public class WebsiteResCache implements WebsiteResLookup {

    public Context context;

    public WebsiteResCache(Context context) {
        this.context = context;
        try {
            DatabaseManager databaseManager = ServiceLocator.getInstance().getDatabaseManager();
            boolean isEmpty = databaseManager.isWebsiteResEmpty();
            // Seeding only an empty table keeps later constructions from inserting the default
            // rows again.
            if (isEmpty) {
                String websiteJson = getWebsiteResPath();
                ArrayList<WebsiteRes> websiteResArrayList = (ArrayList<WebsiteRes>) JSON.parseArray(websiteJson, WebsiteRes.class);
                databaseManager.insertWebsiteResources(websiteResArrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WebsiteRes findWebsiteRes(String urlString) {
        try {
            // A null or empty URL skips the database and returns null; otherwise the normalized
            // form is the one looked up.
            if (!TextUtils.isEmpty(urlString)) {
                String url = UrlUtils.normalizeUrl(urlString);
                DatabaseManager manager = ServiceLocator.getInstance().getDatabaseManager();
                return manager.findWebsiteRes(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取默认网址资源数据
     */
    public final String getWebsiteResPath() {
        // Returns the text of the asset file, not a path; the constructor parses it as a JSON
        // array of WebsiteRes.
        return AssetLoader.readAssetText(context, "website/websiteRes");
    }

}
