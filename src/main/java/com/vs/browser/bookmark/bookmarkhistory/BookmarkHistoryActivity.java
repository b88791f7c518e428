/*
 * Hosts a two-page screen, bookmarks then history, with a shared search bar, a swappable bottom
 * bar and a toolbar popup for importing and exporting bookmarks. onCreate reads night mode once,
 * binds views, wires search and toolbar, builds the pager, then applies the theme; each later step
 * uses fields filled by bindViews, so that call must come first. The pager adapter records the
 * fragment on screen, and the search watcher sends each query to that fragment's bookmark search
 * or history filter. Back presses and activity results for request codes 1, 3 and 4 act on the
 * bookmark fragment found among the fragment manager's fragments.
 */
package com.vs.browser.bookmark.bookmarkhistory;

import androidx.fragment.app.FragmentPagerAdapter;

import app.browser.feature.bookmark.LayoutRes;
import app.browser.feature.bookmark.DrawableRes;
import app.browser.module.bookmark.MenuDrawableRes;
import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.StringRes;
import app.bookmark.fragment.BookmarkFragment;
import app.bookmark.transfer.BookmarkTransfer;
import app.history.ui.HistoryFragment;
import app.service.ServiceLocator;
import app.analytics.ReferrerTracker;
import app.util.DisplayUtil;
import app.util.ToastUtils;
import app.util.TextColorUtils;
import app.util.KeyboardUtils;
import app.util.StatusBarUtils;
import app.permission.PermissionUtils;
import app.ui.base.BaseFragment;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.tabs.TabLayout;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.viewpager.NoScrollViewPager;

import java.util.List;

public class BookmarkHistoryActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public TextView doneView;
    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    public View bottomBar;
    public View normalLayout;
    public View historyNormalLayout;
    public View editLayout;

    public LinearLayout searchBarLayout;
    public AppCompatImageView searchIcon;
    public AppCompatImageView searchBack;
    public AppCompatImageView searchClear;
    public AppCompatEditText searchInput;

    public Button deleteButton;

    public BookmarkPagerAdapter pagerAdapter;
    public boolean isNightMode;

    /**
     * Fixed two-page adapter: position 0 is the bookmark page, and any other position is treated
     * as history. Both pages are built with the night-mode flag captured at construction.
     */
    public static class BookmarkPagerAdapter extends FragmentPagerAdapter {

        public final Context context;
        public BaseFragment currentPresenter;
        public final boolean isNightMode;

        public BookmarkPagerAdapter(Context context, FragmentManager fm, boolean isNightMode) {
            super(fm);
            this.context = context;
            this.isNightMode = isNightMode;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return context.getString(StringRes.bookmark);
            }
            return context.getString(StringRes.history);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return BookmarkFragment.newInstance(isNightMode);
            }
            return HistoryFragment.newInstance(isNightMode);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The ViewPager calls this with the object of the page now on screen; storing it
            // before delegating keeps getCurrentPresenter in step with the visible page. The cast
            // requires that object to be a BaseFragment, and the field stays null until the first
            // call.
            this.currentPresenter = (BaseFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public BaseFragment getCurrentPresenter() {
            return currentPresenter;
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_bookmark_history;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; only RESULT_OK reaches the request-code checks.
        if (resultCode == RESULT_OK) {
            // Codes 1 and 3 just refresh the bookmark folder being shown; any exception is printed
            // and swallowed so a missing or detached fragment cannot crash the result callback.
            if (requestCode == 1 || requestCode == 3) {
                try {
                    BookmarkFragment fragment = findBookmarkFragment();
                    if (fragment != null) {
                        fragment.reloadCurrentFolder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 4) {
                // Result of the bookmark file picker started in startImport()
                final Uri fileUri = data.getData();
                // The current folder is reloaded only when the import succeeds, but a toast
                // reports the outcome either way.
                final boolean importSuccess = BookmarkTransfer.importBookmarks(applicationContext, fileUri);
                if (importSuccess) {
                    BookmarkFragment fragment = findBookmarkFragment();
                    if (fragment != null) {
                        fragment.reloadCurrentFolder();
                    }
                }
                ToastUtils.showToast(applicationContext, importSuccess ? StringRes.bookmark_import_completed : StringRes.bookmark_import_failed, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in steps on the bookmark page: first leave edit mode, then go up one
        // folder, and only at the root does the default back handling run. On the history page, or
        // if no bookmark fragment is found, back always falls through.
        if (viewPager.getCurrentItem() == 0) {
            final BookmarkFragment bookmarkFragment = findBookmarkFragment();
            if (bookmarkFragment != null) {
                if (bookmarkFragment.isEditMode()) {
                    bookmarkFragment.setEditMode(false);
                    return;
                }
                if (!bookmarkFragment.isRootFolder()) {
                    bookmarkFragment.navigateUp();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Night mode is read once here and passed to the adapter and theme, so a later change is
        // not picked up until the activity is created again.
        isNightMode = ServiceLocator.getInstance().getUiSettings().isNightMode();
        bindViews();
        setupSearch();
        setupToolbar();
        initViewPager();
        applyTheme(isNightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the pager and closes any open popup window so neither
        // outlives the activity.
        viewPager.removeOnPageChangeListener(this);
        dismissPopup();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When PermissionUtils reports that not every permission was granted, only request code 2
        // reacts, by showing the storage-permission dialog; other codes are ignored.
        if (!PermissionUtils.allGranted(grantResults)) {
            switch (requestCode) {

                case 2:
                    PermissionUtils.showStoragePermissionDialog(this, isNightMode);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initViewPager() {
        // The application context is used here only for page titles.
        pagerAdapter = new BookmarkPagerAdapter(getApplicationContext(), getSupportFragmentManager(), isNightMode);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The listener is registered before the start page is set, so a page change made here
        // reaches onPageSelected. The "selectedPage" extra picks the start page and defaults to 0,
        // the bookmark page.
        viewPager.setCurrentItem(getIntent().getIntExtra("selectedPage", 0));
    }

    public final void bindViews() {
        rootLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);
        titleView = findViewById(IdRes.title);
        doneView = findViewById(IdRes.done);
        tabLayout = findViewById(IdRes.tablayout);
        viewPager = findViewById(IdRes.viewpager);
        bottomBar = findViewById(IdRes.bottombar);
        // The edit and normal layouts are looked up inside the bottom bar, while the history
        // layout is searched in the whole activity view.
        editLayout = bottomBar.findViewById(IdRes.bookmark_edit_layout);
        deleteButton = editLayout.findViewById(IdRes.delete);
        final Button cancelButton = editLayout.findViewById(IdRes.cancel);
        normalLayout = bottomBar.findViewById(IdRes.bookmark_normal_layout);
        final Button leftButton = normalLayout.findViewById(IdRes.left_button);
        final Button editButton = normalLayout.findViewById(IdRes.edit);
        historyNormalLayout = findViewById(IdRes.history_normal_layout);

        searchBarLayout = findViewById(IdRes.search_bar_layout);
        searchIcon = findViewById(IdRes.search_icon);
        searchBack = findViewById(IdRes.search_back);
        searchInput = findViewById(IdRes.search_input);
        searchClear = findViewById(IdRes.search_clear);
    }

    /**
     * Night mode uses fixed night resources. In day mode, a null, default or user-added theme gets
     * the stock day resources, and any other theme supplies its own status-bar, toolbar,
     * bottom-bar colors and background drawable.
     */
    public void applyTheme(boolean isNightMode) {
        titleView.setActivated(isNightMode);

        if (isNightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            rootLayout.setBackgroundResource(ColorRes.content_bg_night);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            bottomBar.setBackgroundResource(DrawableRes.bottombar_bg_night);
            titleView.setTextColor(nightTextColor);

            searchBarLayout.setBackgroundResource(DrawableRes.bg_urlbar_shape_night);

        } else {
            final ThemeInfo currentTheme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();

            if (currentTheme == null || currentTheme.isDefault()|| currentTheme.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);
                rootLayout.setBackgroundResource(ColorRes.content_bg);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                bottomBar.setBackgroundResource(DrawableRes.bottombar_bg);

                searchBarLayout.setBackgroundResource(DrawableRes.bg_urlbar_shape);

            } else {
                final int statusBarColor = currentTheme.getStatusBarColor();
                StatusBarUtils.setStatusBarWithColor(this, false, statusBarColor);
                rootLayout.setBackground(currentTheme.getThemeDrawable(applicationContext));

                toolbar.setBackgroundColor(currentTheme.getToolbarColor());
                bottomBar.setBackgroundColor(currentTheme.getBottomlbarColor());

                searchBarLayout.setBackgroundResource(DrawableRes.bg_urlbar_shape_theme);

                final int textColor = currentTheme.getDefaultTextColor();
                // A zero text color is skipped, leaving the title and tab text colors as they
                // were; otherwise the color is pushed down through every view in the tab layout.
                if (textColor != 0) {
                    titleView.setTextColor(textColor);
                    TextColorUtils.setTextColorRecursive(tabLayout, textColor);
                }
            }

        }

    }

    /**
     * Shared by both toolbar views: tapping the title closes the screen, and tapping the done view
     * opens the import/export popup.
     */
    private View.OnClickListener onToolbarClickListener = v -> {
        if (v == titleView) {
            finish();
        } else if (v == doneView) {
            showImportMenu();
        }
    };

    public final void setupToolbar() {
        titleView.setOnClickListener(onToolbarClickListener);
        doneView.setVisibility(View.VISIBLE);
        // The icon is drawn at 24dp square; setBounds is required because setCompoundDrawables
        // draws with the drawable's existing bounds and does not size it.
        final Drawable drawable = ContextCompat.getDrawable(applicationContext, DrawableRes.toolbar_more_selector);
        int iconSizePx = DisplayUtil.dpToPx(applicationContext, 24);
        drawable.setBounds(0, 0, iconSizePx, iconSizePx);
        doneView.setCompoundDrawables(null, null, drawable, null);
        doneView.setOnClickListener(onToolbarClickListener);
        // The activated state follows night mode, matching how applyTheme sets the title view.
        doneView.setActivated(isNightMode);
    }

    public final void setupSearch() {
        searchInput.setOnFocusChangeListener(this::onSearchFocusChanged);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change is routed to whichever page is on screen; before the pager has
                // reported a page the presenter is null and the text is ignored.
                final BaseFragment currentPresenter = pagerAdapter.getCurrentPresenter();
                if (currentPresenter != null) {
                    final String query = searchInput.getText().toString();
                    if (currentPresenter instanceof BookmarkFragment) {
                        ((BookmarkFragment) currentPresenter).searchBookmarks(query);
                    } else if (currentPresenter instanceof HistoryFragment) {
                        ((HistoryFragment) currentPresenter).filterSearch(query);
                    }
                }
            }
        });

        // Any editor action, whatever its actionId, only hides the soft keyboard, and returning
        // true consumes it.
        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));

        searchBack.setOnClickListener(v -> onSearchBackClick(v));
        searchClear.setOnClickListener(v -> onSearchClearClick(v));
    }


    /**
     * Turns off both swiping and tab taps. Tabs are reached by assuming the TabLayout's first
     * child is a LinearLayout holding the tab views; if that cast or lookup fails, the exception
     * is printed and only the pager and TabLayout flags have changed.
     */
    public void setTabsEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
        tabLayout.setEnabled(enabled);
        try {
            final LinearLayout tablinearLayout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tablinearLayout.getChildCount(); i++) {
                final View child = tablinearLayout.getChildAt(i);
                if (child != null) {
                    child.setEnabled(enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The bookmark page shows its normal bottom layout, enables the swipe-back gesture and
        // resets the delete button to enabled with its default label. The history page shows its
        // own layout and leaves the gesture off. The edit layout is hidden in both cases.
        boolean gestureEnabled = false;
        if (position == 0) {
            normalLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            historyNormalLayout.setVisibility(View.GONE);
            gestureEnabled = true;
            deleteButton.setEnabled(true);
            deleteButton.setText(StringRes.delete);
        } else {
            normalLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            historyNormalLayout.setVisibility(View.VISIBLE);
        }
        setGestureEnabled(gestureEnabled);

        // Dropping focus ends any search in progress, and through onSearchFocusChanged this clears
        // the text and brings the bottom bar back.
        searchInput.clearFocus();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    private void onSearchBackClick(View view) {
        searchInput.clearFocus();
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        // The text is cleared on both gaining and losing focus, so each search starts empty. The
        // resulting empty query also passes through afterTextChanged to reset the current page's
        // filtering.
        searchInput.setText("");
        if (hasFocus) {
            bottomBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            searchBack.setVisibility(View.VISIBLE);
            searchClear.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(searchInput);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchBack.setVisibility(View.GONE);
            searchClear.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(searchInput);
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        hideSoftInput();
        return true;
    }

    private void onSearchClearClick(View v) {
        searchInput.setText("");
    }


    /**
     * At most one popup is kept; showImportMenu dismisses the previous one before building a new
     * one.
     */
    public PopupWindow popupWindow;

    private void onImportExportClick(TextView importView, TextView exportView, View v) {
        String operate;
        // Both actions first need checkWritePermission to pass; otherwise nothing runs but
        // dismissing the popup.
        if (v == importView) {
            if (PermissionUtils.checkWritePermission(this)) {
                startImport();
                operate = "import";
                ReferrerTracker.reportProperty("bookmark", operate);
            }
        } else if (v == exportView && PermissionUtils.checkWritePermission(this)) {
            // Export writes the file and shows its path only when a non-empty path comes back, but
            // the "export" event is reported whenever the permission check passes.
            final String filePath = BookmarkTransfer.exportBookmarks(applicationContext);
            if (!TextUtils.isEmpty(filePath)) {
                showExportDialog(filePath);
            }
            operate = "export";
            ReferrerTracker.reportProperty("bookmark", operate);
        }

        dismissPopup();
    }

    public final void showImportMenu() {
        dismissPopup();
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View contentView = inflater.inflate(LayoutRes.view_import_bookmarks, null);
        final TextView importView = contentView.findViewById(IdRes.import_bookmarks);
        final TextView exportView = contentView.findViewById(IdRes.export_bookmarks);
        final View.OnClickListener onClickListener = v -> onImportExportClick(importView, exportView, v);
        importView.setOnClickListener(onClickListener);
        exportView.setOnClickListener(onClickListener);

        // The popup is half the screen wide and 100dp tall. For example, on a 1080px-wide screen
        // at density 3.0 it is 540 by 300 pixels.
        final int width = DisplayUtil.getScreenWidth(applicationContext) / 2;
        final int height = DisplayUtil.dpToPx(applicationContext, 100);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, MenuDrawableRes.edge_menu_bg));
        // Together these two settings let a tap outside the popup, or the back key, close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(doneView);
    }

    public final void dismissPopup() {
        try {
            // The reference is cleared only after a showing popup is dismissed; errors while
            // dismissing are printed and ignored.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showExportDialog(final String datafile) {
        // Returns early so no dialog window is opened for an activity that is finishing or already
        // destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The message is the "export completed" text followed by a space and the exported file
        // path.
        final String message = getString(StringRes.bookmark_export_completed) + " " + datafile;
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(isNightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(StringRes.bookmark_export_bookmarks);
        builder.content(message);

        builder.positiveText(StringRes.confirm);
        // The confirm callback is empty, so the button only closes the dialog.
        builder.onPositive((dialog, which) -> {
        });
        builder.show();
    }

    public final void startImport() {
        try {
            // Any file type may be chosen, but CATEGORY_OPENABLE limits the picker to content that
            // can be opened as a stream. Request code 4 is the one onActivityResult treats as a
            // bookmark import.
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(StringRes.bookmark_import_select_file)), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first BookmarkFragment in the fragment manager's list, whichever page is
     * selected. It returns null when the list is null, holds no such fragment, or an exception is
     * thrown while scanning.
     */
    public final BookmarkFragment findBookmarkFragment() {
        List<Fragment> fs = null;
        try {
            fs = getSupportFragmentManager().getFragments();
            if (fs == null) {
                return null;
            }
            for (Fragment f : fs) {
                if (f instanceof BookmarkFragment) {
                    return (BookmarkFragment) f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
