/*
 * Loads a list of search engines from a bundled JSON asset once, in the constructor, and picks one
 * of two assets by ChannelUtils.isOverseas. It then answers lookups by exact engine name and
 * builds search URLs by putting the query into the matched engine's template. If loading or
 * parsing throws, the error is printed and engineBean stays null. Every reader copes with that:
 * the lookup returns null, getEngines returns null, and buildSearchUrl falls back to a Google URL.
 */
package app.search.engine;

import app.util.AssetLoader;
import app.util.ChannelUtils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vs.browser.dataprovider.searchengine.SearchEngine;
import com.vs.browser.dataprovider.searchengine.SearchEngineBean;

import java.util.List;

public class SearchEngineManager implements SearchEngineProvider {
    public SearchEngineBean engineBean;
    public Context context;

    public SearchEngineManager(Context con) {
        context = con;
        try {
            engineBean = JSON.parseObject(loadEnginesJson(), SearchEngineBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SearchEngine findEngineByName(String name) {
        SearchEngine engine = null;
        // An empty or null name, or no loaded engines, gives null; with duplicate names the first
        // match in list order wins.
        if (!TextUtils.isEmpty(name) && hasEngines()) {
            for (SearchEngine e : engineBean.getEngines()) {
                if (name.equals(e.getName())) {
                    engine = e;
                    break;
                }
            }
        }
        return engine;
    }

    @Override
    public List<SearchEngine> getEngines() {
        return engineBean != null ? engineBean.getEngines() : null;
    }

    @Override
    public String buildSearchUrl(String provider, String text) {
        SearchEngine engine = findEngineByName(provider);
        if (engine != null && !TextUtils.isEmpty(engine.getSearchUri())) {
            return engine.getSearchUri().replace("{searchTerms}", text);
        }
        // Reached when the provider name matches no engine or the matched engine has an empty
        // template.
        return "https://www.google.com/search?q=" + text;
    }

    public final String loadEnginesJson() {
        return ChannelUtils.isOverseas(context) ?
                AssetLoader.readAssetText(context, "search/searchengines.json") :
                AssetLoader.readAssetText(context, "search/searchengines_cn.json");
    }

    /**
     * True only when parsing succeeded and the engine list is non-null and non-empty.
     */
    public final boolean hasEngines() {
        return engineBean != null && engineBean.getEngines() != null && !engineBean.getEngines().isEmpty();
    }
}
