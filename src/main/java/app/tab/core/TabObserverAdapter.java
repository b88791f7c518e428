/*
 * Gives empty bodies for the TabListener callbacks, so a listener can extend it and override only
 * the events it needs.
 */
package app.tab.core;

public class TabObserverAdapter implements TabListener
{
    /**
     * Tab.setAudible fires this with the new audible flag.
     */
    @Override
    public void onFullscreenChanged(Tab tab, boolean isAudible)
    {

    }

    @Override
    public void onProgressChanged(Tab tab, int progress)
    {

    }

    @Override
    public void onPageCommitted(Tab tab)
    {

    }

    @Override
    public void onPageStarted(Tab tab)
    {

    }

    /**
     * Fired by Tab.destroy just before its listeners are cleared.
     */
    @Override
    public void onPageReset(Tab tab)
    {

    }

    @Override
    public void onPageFinished(Tab tab)
    {

    }

    @Override
    public void onTabClosed(Tab tab)
    {

    }

    @Override
    public void onViewAttached(Tab tab)
    {

    }

    @Override
    public void onSecurityLevelChanged(Tab tab, int securityLevel)
    {

    }

    @Override
    public void onTitleChanged(Tab tab, String title)
    {

    }

    /**
     * Fired by Tab.open for each listener after the page resumes.
     */
    @Override
    public void onVideoDetected(Tab tab)
    {

    }

    @Override
    public void onNavigationStateChanged(Tab tab)
    {

    }

    @Override
    public void onDestroyed(Tab tab)
    {

    }

    @Override
    public void onContentViewChanged(Tab tab)
    {

    }
}
