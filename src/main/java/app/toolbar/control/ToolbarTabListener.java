/*
 * Tab observer given to ToolbarController, which calls only its onNavigationStateChanged. Here
 * that method does nothing, and the other overrides just defer to the adapter.
 */
package app.toolbar.control;

import app.tab.core.Tab;
import app.tab.core.TabObserverAdapter;

public class ToolbarTabListener extends TabObserverAdapter {

    @Override
    public void onTitleChanged(Tab tab, String title) {
        super.onTitleChanged(tab, title);
    }

    @Override
    public void onProgressChanged(Tab tab, int progress) {
        super.onProgressChanged(tab, progress);
    }

    @Override
    public void onPageFinished(Tab tab) {
        super.onPageFinished(tab);
    }

    @Override
    public void onNavigationStateChanged(Tab tab) {
    }
}
