/*
 * Keeps one list of scripts from BookmarkDao2, guarded by the lock of the synchronized methods.
 * getInstance fills it once and loadScripts refills it. getScriptsFor filters it by page host, and
 * injectInto evaluates each match in list order.
 */
package app.script.injector;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.browser.database.BookmarkDao2;
import app.browser.webview.listener.BrowserWebView;

import com.vs.browser.core.db.JavaScript;

/**
 * Holds the user scripts of the JavaScript settings screen and runs the enabled ones whose domain
 * matches the page (an empty domain or "*" matches every page). The settings screen calls
 * loadScripts after each change.
 */
public class ScriptInjector {
    public static ScriptInjector instance;
    public final List<JavaScript> scripts = new ArrayList<>();

    public static synchronized ScriptInjector getInstance() {
        if (instance == null) {
            instance = new ScriptInjector();
            // Loading here means the first caller already sees the stored scripts.
            instance.loadScripts();
        }
        return instance;
    }

    public synchronized void loadScripts() {
        // Clearing first makes a reload replace the list; if the DAO throws midway, the scripts
        // added before the failure stay in it.
        scripts.clear();
        try {
            for (JavaScript script : BookmarkDao2.getInstance().getScripts()) {
                if (script.getEnable() && !TextUtils.isEmpty(script.getValue())) {
                    scripts.add(script);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<JavaScript> getScriptsFor(String url) {
        List<JavaScript> result = new ArrayList<>();
        String host = url == null ? null : Uri.parse(url).getHost();
        for (JavaScript script : scripts) {
            String domain = script.getDomain();
            // The host must match exactly or end in a dot plus the domain, so example.com matches
            // example.com and m.example.com but not badexample.com. A null host matches only empty
            // or * domains.
            if (TextUtils.isEmpty(domain) || "*".equals(domain)
                    || (host != null && (host.equals(domain) || host.endsWith("." + domain)))) {
                result.add(script);
            }
        }
        return result;
    }

    public void injectInto(BrowserWebView webView) {
        if (webView == null) {
            return;
        }
        // getScriptsFor returns a new list, so the scripts run outside the lock and a concurrent
        // loadScripts cannot disturb this loop.
        for (JavaScript script : getScriptsFor(webView.getUrl())) {
            webView.evaluateScript(script.getValue(), true, null);
        }
    }
}
