/*
 * Lets the user name a new bookmark folder, choose the folder it goes under, and store it through
 * BookmarkDao2. onCreate reads the night flag, looks up views, wires clicks, fills the title bar,
 * reads the starting parent folder and applies the theme, in that order. Tapping the location row
 * opens ChooseBookmarkFolderActivity with request code 2, and its result replaces folderId and
 * folderTitle. Tapping done checks the name, rejects a duplicate within the chosen parent, inserts
 * the folder and finishes with RESULT_OK.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder;

import app.browser.common.res.BackgroundRes;
import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.LayoutRes;
import app.browser.feature.bookmark.StringRes;
import app.service.ServiceLocator;
import app.browser.database.BookmarkDao2;
import app.util.ToastUtils;
import app.util.StatusBarUtils;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.vs.browser.core.db.Bookmark;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class AddBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * The chosen parent folder. It is sent to the chooser, replaced by the chooser's result, and
     * used by saveFolder for the duplicate check and the insert.
     */
    public String folderTitle;
    public long folderId;
    public boolean nightMode;

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public TextView doneButton;
    public AppCompatEditText nameEditText; // 输入框
    public TextView locationInfo; // 位置
    public RelativeLayout newFolderLayout;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_add_bookmark_folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra("nightMode", false);
        // findViews has to run before the calls below, because each of them uses the view fields
        // it fills; nightMode is already read by now for applyTheme.
        findViews();
        bindClickListeners();
        setupTitleBar();
        readIntentExtras();
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void applyTheme(boolean nightMode) {
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this,true);
            toolbar.setBackgroundResource(BackgroundRes.toolbar_bg_night);
            rootLayout.setBackgroundResource(ColorRes.content_bg_night);
            nameEditText.setBackgroundResource(BackgroundRes.bg_editbox_shape_night);
            newFolderLayout.setBackgroundResource(BackgroundRes.bg_editbox_shape_night);
            int textColor = ContextCompat.getColor(applicationContext, ColorRes.default_text_color_night);
            titleView.setTextColor(textColor);
            doneButton.setTextColor(textColor);
            nameEditText.setTextColor(textColor);
            locationInfo.setTextColor(textColor);
        } else {
            // Three looks are possible: night; a current theme that exists, isn't the default and
            // wasn't added by the user; or the default look. Text colors are set only in the night
            // branch, so the other two keep the layout's colors.
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarWithColor(this,false,themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                nameEditText.setBackgroundResource(BackgroundRes.bg_editbox_shape_theme);
                newFolderLayout.setBackgroundResource(BackgroundRes.bg_editbox_shape_theme);
            } else {
                StatusBarUtils.setStatusBarLight(this,false);
                toolbar.setBackgroundResource(BackgroundRes.toolbar_bg);
                rootLayout.setBackgroundResource(ColorRes.content_bg);
                nameEditText.setBackgroundResource(BackgroundRes.bg_editbox_shape);
                newFolderLayout.setBackgroundResource(BackgroundRes.bg_editbox_shape);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the chooser is handled, matched by the request code 2 used
        // in onClick; a cancelled choice keeps the current folder.
        if (resultCode == RESULT_OK){
            long newId = -1;
            String newTitle = null;
            if (requestCode == 2) {
                newId = data.getLongExtra("foldId", -1);
                newTitle = data.getStringExtra("foldName");
                // An id of -1 or a null title means that value was not returned, and the previous
                // one is kept, so id and title update independently. The label changes only for a
                // non-empty title: an empty string is stored but the old location text stays.
                if (newId != -1) {
                    folderId = newId;
                }
                if (newTitle != null) {
                    folderTitle = newTitle;
                }
                if (!TextUtils.isEmpty(newTitle)) {
                    String title = getText(StringRes.bookmark_folder_location) + newTitle;
                    locationInfo.setText(title);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The title view doubles as the back control.
        if (v == titleView) {
            finish();
        } else if (v == newFolderLayout) {
            Intent intent = new Intent(this, ChooseBookmarkFolderActivity.class);
            intent.putExtra("nightMode", nightMode);
            // The chooser gets the keys foldId and foldName, the same keys read back in
            // onActivityResult, while this activity's own intent uses folderId and folderTitle.
            intent.putExtra("foldId", folderId);
            intent.putExtra("foldName", folderTitle);
            startActivityForResult(intent, 2);
        } else if (v == doneButton) {
            saveFolder();
        }
    }

    public final void saveFolder() {
        String name = nameEditText.getText().toString();
        // An empty name shows an error on the field, saves nothing and leaves the activity open.
        if (TextUtils.isEmpty(name)) {
            nameEditText.setError(getString(StringRes.hint_bookmark_folder_empty));
            return;
        }
        BookmarkDao2 bookmarkDao2 = BookmarkDao2.getInstance();
        // The duplicate check is scoped to folderId, so the same name may exist under different
        // parents.
        if (bookmarkDao2.isFolderNameExists(folderId, name)) {
            ToastUtils.showToast(applicationContext, StringRes.hint_bookmark_folder_exist, Toast.LENGTH_SHORT);
            return;
        }
        // One millisecond timestamp is passed for both time arguments of the new record.
        long time = System.currentTimeMillis();
        bookmarkDao2.insertBookmark(new Bookmark(null, name, "", 1, time, time, true, null, folderId, null, 1, 0, "", "",0));
        // The result carries no data; it only signals to the caller that a folder was added.
        setResult(RESULT_OK);
        finish();
    }

    public final void findViews() {
        rootLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);
        titleView = findViewById(IdRes.title);
        doneButton = findViewById(IdRes.done);
        nameEditText = findViewById(IdRes.edittext_name);
        newFolderLayout = findViewById(IdRes.new_folder_layout);
        locationInfo = findViewById(IdRes.bookmark_location_info);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();

        // A missing extra yields -1, which is replaced by the root folder, id 0 and its string
        // title. For example, when opened with no extras, the label reads the location prefix
        // followed by the root folder name.
        folderId = intent.getLongExtra("folderId", -1);
        folderTitle = intent.getStringExtra("folderTitle");
        if (folderId == -1) {
            folderId = 0L;
            folderTitle = getString(StringRes.bookmark_root_folder);
        }
        // getText returns a CharSequence, and the + concatenation turns it into a plain String, so
        // any styling in the resource is dropped.
        String title = getText(StringRes.bookmark_folder_location) + folderTitle;
        locationInfo.setText(title);
    }

    public final void setupTitleBar() {
        titleView.setText(StringRes.bookmark_add_folder);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(StringRes.confirm);
    }

    /**
     * All three views route to onClick, which tells them apart by reference.
     */
    public final void bindClickListeners() {
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        newFolderLayout.setOnClickListener(this);
    }

}
