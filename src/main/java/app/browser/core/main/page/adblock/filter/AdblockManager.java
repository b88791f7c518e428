/*
 * Blocks ad requests for web views, removes page elements the user marked as ads, and tallies how
 * many requests were blocked. init stores the context, creates the rule directory, and then
 * schedules two loaders through MainThread.execute. reloadRules refills the whitelist, the
 * third-party URL substrings and the marked ads per host. loadRuleFiles copies two bundled rule
 * files into the directory and hands their paths to AdblockEngine. interceptRequest answers
 * matched requests with a shared empty response and counts them, and showBlockedCountToast later
 * adds that count to the total kept in the settings.
 */
package app.browser.core.main.page.adblock.filter;

import app.util.MainThread;
import app.util.AssetLoader;
import app.util.IoUtils;
import app.util.ToastUtils;
import app.core.res.FileChooserResources;
import app.core.res.RuleResources;
import app.browser.database.BookmarkDao2;
import app.tab.core.Tab;
import app.browser.webview.listener.BrowserWebView;
import app.service.ServiceLocator;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.calnevia.browser.adblock.AdblockEngine;
import com.vs.browser.core.db.AdblockWhitelist;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.AdblockMarkAd;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AdblockManager {

    /**
     * Created lazily by getInstance; init must run before any method that reads context or
     * adblockDir.
     */
    public static AdblockManager instance;

    /**
     * Guards markedAds across reloadRules, markAd and buildRemoveAdScript.
     */
    public static final Object lock = new Object();

    /**
     * Text read from a raw resource on first use in saveAdInfo, then kept for later calls.
     */
    public static String markAdScript;

    public static String removeAdScript;

    /**
     * Ends with "/adblock/" so rule file names can be appended directly; it stays null until
     * createAdblockDir runs.
     */
    public String adblockDir;

    public Context context;

    public final Vector<AdblockWhitelist> whitelists = new Vector<>();

    /**
     * Incremented by interceptRequest and reset to zero by the task that showBlockedCountToast
     * posts.
     */
    public volatile long blockedCount = 0;

    /**
     * Substrings that matchesThirdAppRule looks for anywhere in a URL.
     */
    public final Vector<String> thirdAppRules = new Vector<>();

    /**
     * One entry per host, so a newer mark for a host replaces the older one.
     */
    public final HashMap<String, AdblockMarkAd> markedAds = new HashMap<>();

    /**
     * Handed back for every blocked request, so the WebView loads an empty HTML body instead of
     * the resource.
     */
    public final WebResourceResponse emptyResponse = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("".getBytes()));

    public static AdblockManager getInstance() {

        if (instance == null) {
            instance = new AdblockManager();
        }

        return instance;
    }


    /**
     重新加载黑白名单数据
     */
    private void reloadRules() {

        //加载白名单信息
        this.loadWhitelist();

        //加载第三方拦截规则信息
        final Vector<String> temp = this.readThirdAppRules();

        // An empty read keeps the previous rules instead of clearing them, so a missing or
        // unreadable file leaves the old rules in force.
        if (!temp.isEmpty()) {
            synchronized (this.thirdAppRules) {
                this.thirdAppRules.clear();
                this.thirdAppRules.addAll(temp);

                temp.clear();
            }
        }

        //加载页面屏蔽广告的位置信息
        final HashMap<String, AdblockMarkAd> tempMarkedAds = this.loadMarkedAds();
        // A database failure yields an empty map, so the current entries stay in place.
        if (!tempMarkedAds.isEmpty()) {
            synchronized (AdblockManager.lock) {
                this.markedAds.clear();
                this.markedAds.putAll(tempMarkedAds);

                tempMarkedAds.clear();
            }
        }
    }

    public static String extractHost(String url) {
        String host = "";
        if (url != null && url.startsWith("http")) {
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }
        return host;
    }

    /**
     初始化广告屏蔽相关信息
     */
    public void init(final Context context) {

        // Must be set first, because createAdblockDir and both scheduled loaders read it.
        this.context = context;

        createAdblockDir();

        // 刷新广告规则黑白名单信息
        reloadRulesAsync();

        // Scheduled after createAdblockDir because it builds its file paths from adblockDir.
        loadRuleFilesAsync();
    }

    /**
     添加白名单信息
     @param whitListEntity 白名单实体类
     */
    public void addWhitelist(final AdblockWhitelist whitListEntity) {
        this.whitelists.add(whitListEntity);
    }

    /**
     删除白名单信息
     @param whitelist 白名单列表
     */
    public void removeWhitelists(final List<AdblockWhitelist> whitelist) {
        this.whitelists.removeAll(whitelist);
    }

    /**
     创建拦截规则文件目录
     */
    public final void createAdblockDir() {
        // Mode 0 is Context.MODE_PRIVATE, and the File is turned into its path string by the
        // concatenation.
        adblockDir = this.context.getDir("update", 0) + "/adblock/";
        try {
            final File localFile = new File(adblockDir);
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gets the removeAdScript with rules
     *
     * @return the removeAdScript with rules
     */
    public final String buildRemoveAdScript(final String host) {

        String script = "";

        // With an empty host, or no marked ad for the host, the result stays "" and
        // removeAdsFromPage evaluates nothing.
        if (!TextUtils.isEmpty(host)) {

            synchronized (AdblockManager.lock) {
                final AdblockMarkAd ad = this.markedAds.get(host);

                if (ad != null) {
                    if (removeAdScript == null) {
                        removeAdScript = AssetLoader.readRawText(this.context, RuleResources.removemarkad);
                    }

                    // The rules go through JSONObject.quote so they become one JavaScript string
                    // literal. The declarations of loopCount, hasResponse and nextStr are placed
                    // before the removeMarkedAd call.
                    script = removeAdScript + "var loopCount=0; var hasResponse=false;var nextStr;removeMarkedAd(" + JSONObject.quote(ad.getRules()) + ");";
                }
            }
        }

        return script;
    }

    public void loadRuleFilesAsync() {
        MainThread.execute(this::loadRuleFiles);
    }

    /**
     检测url是否匹配第三方拦截规则
     */
    public boolean matchesThirdAppRule(final String url) {

        if (!TextUtils.isEmpty(url)) {

            // A match is plain containment: a rule "ads/" matches any URL holding that text, and
            // the first hit returns true.
            final int size = this.thirdAppRules.size();

            for (int i = 0; i < size; ++i) {
                if (url.contains(this.thirdAppRules.get(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean isDomainWhitelisted(final String host) {
        if (!TextUtils.isEmpty(host)) {
            final int size = this.whitelists.size();

            for (int i = 0; i < size; ++i) {
                // The first whitelist entry whose isWhiteDomain accepts the host ends the search.
                if (this.whitelists.get(i).isWhiteDomain(host)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isUrlWhitelisted(String url) {
        return isDomainWhitelisted(extractHost(url));
    }

    /**
     拷贝拦截规则文件信息
     */
    public final void loadRuleFiles() {

        try {

            // 拷贝主规则信息
            String filename = adblockDir + "adblockrules.dat";
            String hostFileName = adblockDir + "adrules.dat";

            final File file = new File(filename);
            if (file.exists()) {
                // A file whose length is not exactly 6243541 bytes is deleted and copied again. A
                // file of that exact length is kept without its content being compared.
                if (file.length() != 6243541L) {
                    file.delete();
                    AssetLoader.copyRawResourceToFile(this.context, RuleResources.adblock_rules, filename);
                }
            } else {
                AssetLoader.copyRawResourceToFile(this.context, RuleResources.adblock_rules, filename);
            }

            final File hostFile = new File(hostFileName);
            if (hostFile.exists()) {
                if (hostFile.length() != 400047L) {
                    hostFile.delete();
                    AssetLoader.copyRawResourceToFile(this.context, RuleResources.adblockhostrules, hostFileName);
                }
            } else {
                AssetLoader.copyRawResourceToFile(this.context, RuleResources.adblockhostrules, hostFileName);
            }

            // If either copy throws, execution jumps to the catch block and the engine is not
            // initialized.
            AdblockEngine.init(this.context, filename, hostFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAdInfo(final BrowserWebView webView, final String url,
                           final String selector, final long time) {
        // Loaded on first use and kept in the static field for later calls.
        if (markAdScript == null) {
            markAdScript = AssetLoader.readRawText(this.context, RuleResources.markad);
        }

        // The second call is made only inside the callback of the first, so it runs after the
        // loaded script has been evaluated. The time value is a long and is inserted without
        // quotes.
        webView.evaluateScript(markAdScript, true, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(final String value) {
                // quote the values so they stay plain JS string literals
                webView.evaluateScript("removeAdElementAndSaveInfo(" + JSONObject.quote(url) + "," + JSONObject.quote(selector) + "," + time + ");", true, null);
            }
        });
    }

    public final HashMap<String, AdblockMarkAd> loadMarkedAds() {
        final HashMap<String, AdblockMarkAd> ads = new HashMap<>(8);

        try {
            for (AdblockMarkAd ad : ServiceLocator.getInstance().getDatabaseManager().getAdblockMarks()) {
                // Keyed by host, so if two rows share a host, the later row replaces the earlier
                // one.
                ads.put(ad.getHost(), ad);
            }
        } catch (Exception e) {
            // A failure part-way returns whatever entries were added before it.
            e.printStackTrace();
        }

        return ads;
    }

    public void removeAdsFromPage(final BrowserWebView webView, final String url) {
        final String host = extractHost(url);

        // 若没有包含在白名单内，删除标识过的广告
        if (!this.isDomainWhitelisted(host)) {
            // The script is built only for hosts that are not whitelisted, and an empty result
            // means nothing was marked there.
            final String script = buildRemoveAdScript(host);
            if (!TextUtils.isEmpty(script)) {
                webView.evaluateScript(script, true);
            }
        }
    }

    /**
     读取第三方广告规则
     */
    public final Vector<String> readThirdAppRules() {
        final Vector<String> rules = new Vector<>();
        InputStreamReader is = null;
        BufferedReader reader = null;
        FileInputStream inputStream = null;

        try {
            final String filename = this.adblockDir + "adthirdapprules.dat";
            final File file = new File(filename);
            // A file in adblockDir takes priority over the bundled raw resource.
            if (file.exists() && file.isFile()) {
                inputStream = new FileInputStream(file);
                is = new InputStreamReader(inputStream);
            } else {
                is = new InputStreamReader(this.context.getResources().openRawResource(RuleResources.adthirdapprules));
            }

            reader = new BufferedReader(is);

            String black;
            // Reading stops at the first empty line or at end of file, so lines after a blank line
            // are never read. Lines of two characters or fewer, such as "ab", are skipped.
            while (!TextUtils.isEmpty(black = reader.readLine())) {
                if (black.length() > 2) {
                    rules.add(black);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All three readers are closed whichever branch opened them; in the resource branch
            // inputStream is null.
            IoUtils.close(is);
            IoUtils.close(reader);
            IoUtils.close(inputStream);
        }

        return rules;
    }

    /**
     读取白名单信息
     */
    public final void loadWhitelist() {
        try {
            // The list is cleared before the query, so if the query throws, the whitelist stays
            // empty until the next reload.
            this.whitelists.clear();
            final List<AdblockWhitelist> list = BookmarkDao2.getInstance().getWhitelists();
            this.whitelists.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markAd(final String host, final String url) {

        try {

            // The database returns the stored entry; a null result leaves the in-memory map
            // unchanged.
            final AdblockMarkAd ad = ServiceLocator.getInstance().getDatabaseManager().addAdblockRule(host, url);

            if (ad != null) {

                synchronized (AdblockManager.lock) {
                    // Replacing the entry under the lock keeps buildRemoveAdScript from reading a
                    // half-updated map.
                    if (this.markedAds.containsKey(host)) {
                        this.markedAds.remove(host);
                    }

                    this.markedAds.put(host, ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the whitelist, third-party rules and marked ads in the background
     */
    public final void reloadRulesAsync() {
        MainThread.execute(this::reloadRules);
    }

    public WebResourceResponse interceptRequest(String pageUrl, String request, boolean jsEnabled) {

        WebResourceResponse response = null;

        // The rule match uses the host of the page and the full request URL.
        final boolean blocked = AdblockEngine.matches(extractHost(pageUrl), request);

        // The blocked-host list is checked against the request's host only when jsEnabled is true.
        if (blocked || (jsEnabled && AdblockEngine.isBlockedHost(extractHost(request)))) {
            response = this.emptyResponse;
            ++this.blockedCount;
        }
        return response;
    }

    public void showBlockedCountToast(final IWebSettings settings, final Tab tab) {

        // When nothing was blocked, no task is posted and the stored total is left as it is.
        if (this.blockedCount > 0) {
            // This runs on the main thread after 3000 ms. The count is checked again because it may have
            // been reset meanwhile. It is added to the stored total and zeroed even when no toast
            // is shown or the toast throws.
            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // count is greater than zero and show adblock count
                        if (AdblockManager.this.blockedCount > 0 && settings.isAdBlockHint() && tab != null && !tab.isInBackground()) {
                            // The count is formatted into the resource string, and a duration of 0
                            // is Toast.LENGTH_SHORT.
                            final String msg = String.format(AdblockManager.this.context.getString(FileChooserResources.setting_this_adblock_number), AdblockManager.this.blockedCount);
                            ToastUtils.showCharSequenceToast(AdblockManager.this.context, msg, 0);
                        }
                    } catch (Exception ignored) {
                    }

                    // add blocked count to settings
                    long alreadyBlocked = settings.getAdblockCount();
                    // For example, a stored total of 120 plus 5 newly blocked requests saves 125.
                    alreadyBlocked += AdblockManager.this.blockedCount;

                    settings.setAdBlockCount(alreadyBlocked);
                    AdblockManager.this.blockedCount = 0;
                }
            }, 3000);
        }
    }

    /**
     * Passes the URL and count straight to the database manager, and failures are only logged.
     */
    public void updateMarkCount(String url, int count) {
        try {
            ServiceLocator.getInstance().getDatabaseManager().addAdblockBlockCount(url, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
