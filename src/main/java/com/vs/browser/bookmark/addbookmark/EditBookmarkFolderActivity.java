/*
 * Renames an existing bookmark folder. The launching intent supplies the folder id, its current
 * name and the night flag, and confirming writes the trimmed new name through BookmarkDao2 and
 * returns RESULT_OK to the caller. onCreate must look up views before readIntentData, which writes
 * into the name field, and must read the intent before applyNightMode, which uses the night flag
 * read there.
 */
package com.vs.browser.bookmark.addbookmark;

import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.DrawableRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.LayoutRes;
import app.browser.feature.bookmark.StringRes;
import app.browser.database.BookmarkDao2;
import app.service.ServiceLocator;
import app.util.StatusBarUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class EditBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener  {
    public String folderTitle;
    public long folderId;
    public boolean nightMode;
    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public TextView doneButton;
    public AppCompatEditText nameEdit;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_edit_bookmark_folder;
    }

    public final void initViews() {
        rootLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);

        titleView = findViewById(IdRes.title);
        doneButton = findViewById(IdRes.done);
        doneButton.setVisibility(View.VISIBLE);
        titleView.setText(StringRes.edit);
        doneButton.setText(StringRes.confirm);

        nameEdit = findViewById(IdRes.edittext_name);
    }

    public final void bindClickListeners() {
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Unlike the bookmark editor, night mode comes from the "nightMode" extra and defaults to
     * false. A missing "id" leaves folderId at -1. A non-empty title is prefilled with the cursor
     * at its end.
     */
    public final void readIntentData(Intent intent) {
        this.nightMode = intent.getBooleanExtra("nightMode", false);
        this.folderId = intent.getLongExtra("id", -1L);
        this.folderTitle = intent.getStringExtra("title");

        if (!TextUtils.isEmpty(folderTitle)) {
            nameEdit.setText(folderTitle);
            nameEdit.setSelection(folderTitle.length());
        }
    }

    /**
     * Makes the same theme choice as the bookmark editor, limited to the name field: night
     * resources, light defaults when the theme is missing, default or user-added, and otherwise
     * the theme's own status bar colour, toolbar colour and background drawable.
     */
    public final void applyNightMode(boolean nightMode) {
        StatusBarUtils.setStatusBarLight(this, nightMode);

        titleView.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);

            rootLayout.setBackgroundResource(ColorRes.content_bg_night);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_night);
            titleView.setTextColor(nightTextColor);
            nameEdit.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo == null ||
                    themeInfo.isDefault() ||
                    themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);

                rootLayout.setBackgroundResource(ColorRes.content_bg);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());

                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_theme);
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
        applyNightMode(nightMode);
    }

    /**
     * Tapping the title closes the screen with no result set. Confirm trims the name and rejects a
     * blank one with an error on the field. Otherwise it saves the name for folderId, sets
     * RESULT_OK without a data intent, and closes.
     */
    @Override
    public void onClick(View view) {
        if (view == titleView) {
            finish();
        } else if (view == doneButton) {
            String title = nameEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                nameEdit.setError(applicationContext.getString(StringRes.hint_bookmark_folder_empty));
                return;
            }
            BookmarkDao2.getInstance().updateFolderName(folderId, title);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
