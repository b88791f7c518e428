/*
 * Turns a URL into the page a tab should show. classifyUrl sorts the URL by emptiness and host,
 * and the createContent methods map that class to a NewTabPage, a KWebPage, or null for an empty
 * URL. The params variant builds the page from the whole LoadUrlParams and may blank its URL in
 * place, while the String variant passes only the URL.
 */
package app.tab.core;

import app.tabmodel.TabManager;
import app.tab.NewTabPage;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.vs.browser.core.impl.view.KWebPage;

public class TabPageFactory
{
    public static NewTabPage newTabPage(Activity activity, Tab t) {
        // The page gets the application context and the tab's incognito flag.
        return new NewTabPage(activity.getApplicationContext(), t.isIncognito());
    }

    public static KWebPage createPage(String data, LoadUrlParams params, Activity activity, Tab tab)
    {
        KWebPage page = new KWebPage(activity);
        page.setup(data, params, activity, tab, false);
        return page;
    }
    
    public static KWebPage createUrlPage(String data, String url, Activity activity, Tab tab)
    {
        KWebPage page = new KWebPage(activity);
        page.setupWithUrl(data, url, activity, tab, false);
        return page;
    }
    
    public static KWebPage createPrivateUrlPage(String data, String url, Activity activity, Tab tab)
    {
        KWebPage page = new KWebPage(activity);
        // Same as createUrlPage except that the last setup flag is true.
        page.setupWithUrl(data, url, activity, tab, true);
        return page;
    }
    
    public static TabContent createContentForParams(LoadUrlParams loadUrlParams, Tab tab, TabManager tabManager, Activity activity)
    {
        String url = loadUrlParams.getUrl();
        int classify = classifyUrl(url);
        if (classify == -1)
        {
            return null;
        }
        else if (classify == 1) 
        {
            return newTabPage(activity, tab);
        }
        else if (classify == 2)
        {
            // The new-window URL is replaced by an empty URL in the caller's params before the
            // page is built.
            String newWindowUrl = "v://newwindow/";
            if (newWindowUrl.equals(url))
            {
                loadUrlParams.setUrl("");
            }
            return createPage(null, loadUrlParams, activity, tab);
        }
        return null;
    }

    public static TabContent createContentForUrl(String url, Tab tab, TabManager tabManager, Activity activity)
    {
        int classify = classifyUrl(url);
        if (classify == -1)
        {
            return null;
        }
        else if (classify == 1) 
        {
            return newTabPage(activity, tab);
        }
        else if (classify == 2)
        {
            String newWindowUrl = "v://newwindow/";
            String finalUrl;
            // Unlike the params variant, the new-window URL is blanked only in a local copy.
            if (newWindowUrl.equals(url))
            {
                finalUrl = "";
            }
            else
            {
                finalUrl = url;
            }
            return createUrlPage(null, finalUrl, activity, tab);
        }
        return null;
    }

    // -1 for an empty URL, 1 for the new tab page, 2 for any other page.
    public static int classifyUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return -1;
        }
        String host = Uri.parse(url).getHost();
        if ("newtab".equals(host))
        {
            return 1;
        }
        return 2;
    }
}
