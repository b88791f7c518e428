/*
 * Plain value holder for one row of the tab switcher, filled by
 * MultiWindowController.buildTabItems.
 */
package ui.multiwindow;

import android.graphics.Bitmap;

public class TabItem {

    /**
     * Holds whatever the caller passes first; buildTabItems passes the tab's display URL here and
     * the raw URL as title.
     */
    public String tabId;
    public String title;
    public Bitmap favicon;
    public boolean current;
    public boolean incognito;

    /**
     * The incognito argument comes before status, and status is stored as current.
     */
    public TabItem(String tabId, String title, Bitmap favIcon, boolean incognito, boolean status) {
        this.tabId = tabId;
        this.title = title;
        this.favicon = favIcon;
        this.current = status;
        this.incognito = incognito;
    }

    public String getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isIncognito() {
        return incognito;
    }
}
