/*
 * Inflates the find-in-page toolbar from a view stub on the first show call, gives it the tab
 * manager and the text-edit action-mode callback, then shows it. The toolbar gets one forwarding
 * listener that passes each shown and hidden event on to every listener in the observers list, so
 * listeners added before or after inflation both receive events.
 */
package app.findinpage;

import app.tabmodel.TabManager;
import app.util.ObserverList;

import android.app.Activity;
import android.view.ActionMode;
import android.view.ViewStub;

import com.calnevia.browser.plut.R;
import com.vs.browser.ui.findinpage.FindToolbar;

public class FindToolbarController {

    public final ObserverList<FindPageListener> observers;
    public final ActionMode.Callback actionCallback;
    public final TabManager tabSelector;
    public final Activity activity;
    public FindToolbar toolbar;

    /**
     * Create and call show to inflate and show the toolbar.
     */
    public FindToolbarController(Activity activity,
                                 TabManager tabSelector,
                                 ActionMode.Callback callback) {
        this.activity = activity;
        this.tabSelector = tabSelector;
        this.actionCallback = callback;
        observers = new ObserverList<>();
    }

    /**
     * Shows the toolbar, inflating on first use
     */
    public void show() {
        // A stub can be inflated only once, so later calls skip this block and only show the
        // toolbar that already exists.
        if (toolbar == null) {
            ViewStub toolbarStub = activity.findViewById(R.id.j4);
            toolbar = (FindToolbar) toolbarStub.inflate();

            toolbar.setTabModelSelector(tabSelector);
            toolbar.setActionModeCallbackForTextEdit(actionCallback);

            toolbar.setObserver(new FindPageListener() {
                @Override
                public void onFindShown() {
                    // The list is read when the event fires, so observers registered after show
                    // still get notified.
                    for (FindPageListener obs : observers) {
                        obs.onFindShown();
                    }
                }

                @Override
                public void onFindHidden() {
                    for (FindPageListener obs : observers) {
                        obs.onFindHidden();
                    }
                }
            });
        }
        toolbar.show();
    }
}
