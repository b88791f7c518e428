/*
 * Contract for finding the stored website resource that matches a URL.
 */
package app.website;

import com.vs.browser.database.WebsiteRes;

/**
 * 根据URL 匹配网址资源
 */
public interface WebsiteResLookup {

    WebsiteRes findWebsiteRes(String url);

}
