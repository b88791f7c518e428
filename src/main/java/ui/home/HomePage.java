/*
 * Contract for the home page view that HomeEditPanel wraps: view access, night and edit modes,
 * lifecycle and the browser delegate.
 */
package ui.home;

import android.view.View;

public interface HomePage {

    View getView();

    void setNightMode(boolean isNightMode);

    boolean isEditMode();

    void setEditMode(boolean editMode);

    void onSettingChanged(int event);

    void onResume();

    void refreshSearchEngine();

    void onDestroy();

    void setBrowserDelegate(BrowserDelegate delegate);

    void exitEditMode();
}
