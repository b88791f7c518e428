/*
 * Carries a URL and optional extra request headers into a page load, where Tab.loadUrlWithParams
 * may add a DNT header and TabPageFactory may blank the URL.
 */
package app.tab.core;

import java.util.HashMap;

public class LoadUrlParams
{
    public String url;
    /**
     * Null until set; loadUrlWithParams creates the map when it has to add DNT.
     */
    public HashMap<String, String> extraHeaders;

    public LoadUrlParams(String url)
    {
        this.url = url;
    }

    public HashMap<String, String> getExtraHeaders()
    {
        return extraHeaders;
    }

    public String getUrl()
    {
        return url;
    }

    public void setExtraHeaders(HashMap<String, String> extraHeaders)
    {
        this.extraHeaders = extraHeaders;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
