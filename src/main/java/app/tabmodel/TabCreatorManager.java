/*
 * Defines how tab creators are obtained, one per normal or incognito side, and the abstract
 * creator they share. The only concrete method, createNewTab, opens the home page from the browser
 * web settings through the subclass's createTabWithUrl, with the menu-or-overview launch type.
 */
package app.tabmodel;

import app.core.res.BrowserCore;
import app.tab.core.Tab;
import app.tab.core.TabState;

import com.vs.browser.core.impl.tabmodel.TabModel;

public interface TabCreatorManager {

    TabCreator getTabCreator(boolean incognito);

    abstract class TabCreator {

        public abstract Tab createTab(TabState state, int id, int index);

        public abstract Tab createChildTab(String url, TabModel.TabLaunchType type, Tab parent);

        public Tab createNewTab() {
            return createTabWithUrl(BrowserCore.getInstance().getWebSettings().getHomePage(),
                    TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
        }

        public abstract Tab createTabWithUrl(String url, TabModel.TabLaunchType type);
    }
}
