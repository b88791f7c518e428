/*
 * Lets the user edit a page's title and URL and save it to any mix of three targets: a bookmark in
 * a chosen folder, a speed dial entry and a home-screen shortcut. onCreate sets the screen up in a
 * fixed order: views are looked up, listeners bound, the launching intent read to preselect one
 * target, the folder label filled, then colours applied and the text fields prefilled. The
 * visibility of the three "selected" marker views is the only record of which targets are chosen,
 * and the done handler reads it back with isShown(). Picking a folder goes through a chooser
 * activity under request code 2, whose answer updates folderId and folderTitle.
 */
package com.vs.browser.bookmark.addbookmark;

import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.DrawableRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.LayoutRes;
import app.browser.feature.bookmark.StringRes;
import bookmark.actions.BookmarkActions;
import app.browser.database.BookmarkDao2;
import app.service.ServiceLocator;
import app.util.UrlUtils;
import app.util.ToastUtils;
import app.util.StatusBarUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder.ChooseBookmarkFolderActivity;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class EditBookmarkActivity extends BaseSwipeBackActivity implements View.OnClickListener{
    public String title;
    public String url;
    public Bitmap favicon;
    public String folderTitle;
    /**
     * Target folder id: it comes from the intent, falls back to 0 with the root-folder name when
     * absent, and is sent to and updated from the folder chooser.
     */
    public long folderId;
    /**
     * Stays -1 when the intent carries no "id"; only in that case does the done handler check the
     * folder for a bookmark with the same URL.
     */
    public long bookmarkId;
    public boolean nightMode;
    public View rootLayout;
    public View toolbar;
    /**
     * The three *Selected views are check marks whose visibility is the chosen-target state read
     * when saving.
     */
    public View bookmarkSelected;
    public View homeSelected;
    public View speedDialSelected;
    public View bookmarkLayout;
    public View speedDialLayout;
    public View homeLayout;
    public TextView titleView;
    public TextView doneButton;
    public RelativeLayout newFolderLayout;
    public TextView locationInfo;
    public AppCompatEditText nameEdit;
    public AppCompatEditText urlEdit;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_edit_bookmark;
    }

    /**
     * Every other setup method dereferences the views found here, so this must run first in
     * onCreate.
     */
    public final void initViews() {
        rootLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);

        titleView = findViewById(IdRes.title);
        doneButton = findViewById(IdRes.done);
        doneButton.setVisibility(View.VISIBLE);
        titleView.setText(StringRes.edit);
        doneButton.setText(StringRes.confirm);

        nameEdit = findViewById(IdRes.edittext_name);
        urlEdit = findViewById(IdRes.edittext_url);

        bookmarkLayout = findViewById(IdRes.bookmark_addto_bookmark_layout);
        bookmarkSelected = findViewById(IdRes.bookmark_addto_bookmark_selected);

        speedDialLayout = findViewById(IdRes.bookmark_addto_speeddial_layout);
        speedDialSelected = findViewById(IdRes.bookmark_addto_speeddial_selected);

        homeLayout = findViewById(IdRes.bookmark_addto_home_layout);
        homeSelected = findViewById(IdRes.bookmark_addto_home_selected);

        newFolderLayout = findViewById(IdRes.new_folder_layout);
        locationInfo = findViewById(IdRes.bookmark_location_info);
    }

    public final void bindClickListeners() {
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        bookmarkLayout.setOnClickListener(this);
        speedDialLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        newFolderLayout.setOnClickListener(this);
    }

    /**
     * Preselects one target from the "addto" extra: 0 bookmark, 1 speed dial, 2 home shortcut. Any
     * other value leaves the markers as the layout defines them. Of the three cases, only the
     * bookmark target enables the folder row. For example, "addto" = 2 shows only the home marker
     * and hides the folder row.
     */
    public final void readIntentData(Intent intent) {
        this.bookmarkId = intent.getLongExtra("id", -1L);
        this.title = intent.getStringExtra("title");
        this.url = intent.getStringExtra("url");
        this.favicon = intent.getParcelableExtra("favicon");

        int toType = intent.getIntExtra("addto", 0);
        switch (toType) {
            case 0: // edit bookmark
                bookmarkSelected.setVisibility(View.VISIBLE);
                speedDialSelected.setVisibility(View.GONE);
                homeSelected.setVisibility(View.GONE);
                newFolderLayout.setEnabled(true);
                break;
            case 1: // edit speed dial
                bookmarkSelected.setVisibility(View.GONE);
                speedDialSelected.setVisibility(View.VISIBLE);
                homeSelected.setVisibility(View.GONE);
                newFolderLayout.setVisibility(View.VISIBLE);
                newFolderLayout.setEnabled(false);
                break;
            case 2: // edit home shortcut
                bookmarkSelected.setVisibility(View.GONE);
                speedDialSelected.setVisibility(View.GONE);
                homeSelected.setVisibility(View.VISIBLE);
                newFolderLayout.setVisibility(View.GONE);
                newFolderLayout.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * A missing "folderId" extra reads as -1 and becomes id 0 with the root-folder string, so the
     * label always has a folder name to show.
     */
    public final void initFolderInfo() {
        Intent intent = getIntent();
        folderId = intent.getLongExtra("folderId", -1);
        folderTitle = intent.getStringExtra("folderTitle");

        if (folderId == -1) {
            folderId = 0;
            folderTitle = getString(StringRes.bookmark_root_folder);
        }

        StringBuilder builder = new StringBuilder();
        // The label is the location prefix text followed directly by the folder title.
        builder.append(getText(StringRes.bookmark_folder_location)).append(folderTitle);

        locationInfo.setText(builder.toString());
    }

    /**
     * Night mode uses fixed night resources and text colour. Otherwise the current theme decides:
     * no theme, the default theme or a user-added theme get the light default resources, and any
     * other theme supplies its own status bar colour, toolbar colour and background drawable.
     */
    public final void applyNightMode(boolean nightMode) {
        StatusBarUtils.setStatusBarLight(this, nightMode);

        titleView.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);

            rootLayout.setBackgroundResource(ColorRes.content_bg_night);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_night);
            urlEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_night);
            newFolderLayout.setBackgroundResource(DrawableRes.bg_editbox_shape_night);
            titleView.setTextColor(nightTextColor);
            doneButton.setTextColor(nightTextColor);
            nameEdit.setTextColor(nightTextColor);
            urlEdit.setTextColor(nightTextColor);
            locationInfo.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo == null ||
                    themeInfo.isDefault() ||
                    themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);

                rootLayout.setBackgroundResource(ColorRes.content_bg);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape);
                urlEdit.setBackgroundResource(DrawableRes.bg_editbox_shape);
                newFolderLayout.setBackgroundResource(DrawableRes.bg_editbox_shape);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());

                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_theme);
                urlEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_theme);
                newFolderLayout.setBackgroundResource(DrawableRes.bg_editbox_shape_theme);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        bindClickListeners();
        readIntentData(getIntent());
        initFolderInfo();
        // Night mode is read from the UI settings here, not from the intent, and is later passed
        // on to the folder chooser.
        this.nightMode = ServiceLocator.getInstance().getUiSettings().isNightMode();
        applyNightMode(nightMode);

        // Runs after readIntentData has set title and url; the cursor is placed after the last
        // character of the name.
        if (!TextUtils.isEmpty(title)) {
            nameEdit.setText(title);
            nameEdit.setSelection(title.length());
        }
        if (!TextUtils.isEmpty(url)) {
            urlEdit.setText(url);
        }
    }

    /**
     * Handles only the folder chooser's answer (request code 2), which carries "foldId" and
     * "foldName". An id of -1 or a null name leaves the current value in place, and the label is
     * rebuilt only for a non-empty name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: { // choose folder request
                    final long id = intent.getLongExtra("foldId", -1L);
                    final String title = intent.getStringExtra("foldName");
                    if (id != -1) {
                        folderId = id;
                    }
                    if (title != null) {
                        folderTitle = title;
                    }
                    if (!TextUtils.isEmpty(title)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getText(StringRes.bookmark_folder_location)).append(title);
                        locationInfo.setText(builder.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Tapping the title closes the screen without saving anything.
     */
    @Override
    public void onClick(View view) {
        if (view == titleView) {
            finish();
        } else if (view == bookmarkLayout) {
            // Each target row toggles its own marker between shown and gone.
            bookmarkSelected.setVisibility(bookmarkSelected.isShown() ? View.GONE : View.VISIBLE);
            // Reads back the visibility set on the line above, so the folder row is enabled only
            // while the bookmark marker is shown.
            newFolderLayout.setEnabled(bookmarkSelected.isShown());
        } else if (view == speedDialLayout) {
            speedDialSelected.setVisibility(speedDialSelected.isShown() ? View.GONE : View.VISIBLE);
        } else if (view == homeLayout) {
            homeSelected.setVisibility(homeSelected.isShown() ? View.GONE : View.VISIBLE);
        } else if (view == newFolderLayout) {
            // The current folder goes to the chooser; its pick comes back through onActivityResult
            // under the same request code 2.
            Intent intent = new Intent(this, ChooseBookmarkFolderActivity.class);
            intent.putExtra("nightMode", nightMode);
            intent.putExtra("foldId", folderId);
            intent.putExtra("foldName", folderTitle);
            startActivityForResult(intent, 2);
        } else if (view == doneButton) {
            // Both fields are trimmed before the checks, so input of only spaces counts as empty.
            title = nameEdit.getEditableText().toString().trim();
            url = urlEdit.getEditableText().toString().trim();
            // Checks run in order (empty title, empty URL, invalid URL) and stop at the first
            // failure, showing the error on the matching field and keeping the screen open.
            if (TextUtils.isEmpty(title)) {
                nameEdit.setError(applicationContext.getString(StringRes.hint_bookmark_title_empty));
                return;
            }
            if (TextUtils.isEmpty(url)) {
                urlEdit.setError(applicationContext.getString(StringRes.hint_bookmark_url_empty));
                return;
            }
            if (!UrlUtils.isValidUrl(url)) {
                urlEdit.setError(applicationContext.getString(StringRes.hint_invalid_url));
                return;
            }
            // The normalized form is the URL used both for the duplicate check and for every save
            // below.
            url = UrlUtils.normalizeUrl(url);
            boolean success = false;
            // Each shown marker triggers its own save, so one tap can write a bookmark, a speed
            // dial entry and a shortcut together; if no marker is shown, nothing is saved and the
            // screen stays open.
            if (bookmarkSelected.isShown()) {
                if (bookmarkId == -1 && BookmarkDao2.getInstance().hasBookmark(url, folderId)) {
                    ToastUtils.showToast(applicationContext, StringRes.hint_bookmark_url_exist, 0);
                } else {
                    // Passes bookmarkId as read from the intent (-1 when absent), the favicon from
                    // the intent, and the folder from the intent or the chooser.
                    BookmarkActions.saveBookmarkInFolder(applicationContext, bookmarkId, title, url, favicon, folderId);
                }
                success = true;
            }
            if (speedDialSelected.isShown()) {
                BookmarkActions.addSpeedDial(applicationContext, title, url, favicon);
                success = true;
            }
            if (homeSelected.isShown()) {
                BookmarkActions.addShortcut(applicationContext, title, url);
                success = true;
            }
            if (success) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
