/*
 * Abstract fragment base for download list screens that switch between a normal bar holding an
 * edit button and an edit bar with select-all, clear-selection, delete and cancel buttons.
 * onCreate reads the night flag from the arguments and takes the DownloadManager singleton.
 * initViews must run after rootView is set, because updateSelectionCount and applyTheme use the
 * button fields it fills. Subclasses supply the total item count, which updateSelectionCount
 * compares with the selection to label delete and swap the select buttons. Text color and bottom
 * bar background follow the current theme only when it is neither default nor user-added.
 */
package app.browser.download.edit;

import app.browser.feature.download.Colors;
import app.browser.feature.download.Drawables;
import app.browser.feature.download.Ids;
import app.browser.feature.download.Strings;
import app.ui.base.BaseFragment;

import androidx.core.content.ContextCompat;
import app.download.DownloadManager;
import app.service.ServiceLocator;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.popupmenu.ListPopupMenu;

public abstract class DownloadEditActivity extends BaseFragment {
    public View bottomBar;
    public Button cancelButton;
    public Button clearSelectAllButton;
    public Button deleteButton;
    public DownloadManager downloadController;
    public Button editButton;
    public RelativeLayout editLayout;
    public boolean nightMode;
    public RelativeLayout normalLayout;
    public ListPopupMenu popupMenu;
    public Button selectAllButton;

    /**
     * Number of selectable items; updateSelectionCount compares the selection against it.
     */
    public abstract int getTotalCount();

    public int getTextColor() {
        // A custom (non-default, non-user-added) theme may define its own text color
        ThemeInfo currentTheme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        if (currentTheme != null && !currentTheme.isDefault() && !currentTheme.getUserAdd()) {
            int defaultTextColor = currentTheme.getDefaultTextColor();
            // A theme color of 0 falls through to the night or day default resource below.
            if (defaultTextColor != 0) {
                return defaultTextColor;
            }
        }
        return this.nightMode ? ContextCompat.getColor(this.appContext, Colors.default_text_color_night) : ContextCompat.getColor(this.appContext, Colors.default_text_color);
    }

    public void initViews() {
        this.bottomBar = this.rootView.findViewById(Ids.bottombar);
        this.editLayout = (RelativeLayout) this.rootView.findViewById(Ids.download_edit_layout);
        // The four edit buttons are looked up inside editLayout and the edit button inside
        // normalLayout, so those layouts must be present in rootView.
        this.selectAllButton = (Button) this.editLayout.findViewById(Ids.select_all);
        this.clearSelectAllButton = (Button) this.editLayout.findViewById(Ids.clear_select_all);
        this.deleteButton = (Button) this.editLayout.findViewById(Ids.delete);
        this.cancelButton = (Button) this.editLayout.findViewById(Ids.cancel);
        this.normalLayout = (RelativeLayout) this.rootView.findViewById(Ids.download_normal_layout);
        this.editButton = (Button) this.normalLayout.findViewById(Ids.edit);
    }

    public void updateSelectionCount(int selected) {
        // The bookmark_delete string is used as a format pattern with the count as its only
        // argument. Delete is enabled only for one or more selected.
        String string = getContext().getString(Strings.bookmark_delete);
        this.deleteButton.setText(String.format(string, new Object[]{Integer.valueOf(selected)}));
        this.deleteButton.setEnabled(selected > 0);
        // Everything selected: offer "clear selection" instead of "select all"
        if (selected >= getTotalCount()) {
            // With a total of 0, even 0 selected counts as everything selected and shows the clear
            // button.
            this.selectAllButton.setVisibility(View.GONE);
            this.clearSelectAllButton.setVisibility(View.VISIBLE);
            return;
        }
        // Fewer selected than the total, e.g. 2 of 5, shows select-all and hides clear.
        this.selectAllButton.setVisibility(View.VISIBLE);
        this.clearSelectAllButton.setVisibility(View.GONE);
    }

    public void applyTheme(boolean nightMode) {
        if (nightMode) {
            // Night mode sets the night selector on cancel, delete, select-all and edit but not on
            // clearSelectAllButton, and skips the theme check below.
            this.bottomBar.setBackgroundResource(Drawables.bottombar_bg_night);
            ColorStateList colorStateList = ContextCompat.getColorStateList(this.appContext, Colors.selector_color_text_default_night);
            this.cancelButton.setTextColor(colorStateList);
            this.deleteButton.setTextColor(colorStateList);
            this.selectAllButton.setTextColor(colorStateList);
            this.editButton.setTextColor(colorStateList);
            return;
        }
        // Day mode leaves button text colors unchanged and only picks the bar background: the
        // custom theme's color or the default drawable.
        ThemeInfo currentTheme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        if (currentTheme == null || currentTheme.isDefault() || currentTheme.getUserAdd()) {
            this.bottomBar.setBackgroundResource(Drawables.bottombar_bg);
        } else {
            this.bottomBar.setBackgroundColor(currentTheme.getBottomlbarColor());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments or the "night" key, nightMode stays false.
            this.nightMode = getArguments().getBoolean("night", false);
        }
        this.downloadController = DownloadManager.getInstance();
    }
}
