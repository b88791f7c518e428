/*
 * Lets the user pick a bookmark folder and returns that choice to the activity that launched it.
 * onCreate reads the night-mode flag and the current folder id and name from the launch intent,
 * then finds the views and fills the list. The list holds one in-memory root entry followed by
 * every folder that BookmarkDao2 returns, and FolderAdapter shows them. Tapping a folder finishes
 * with RESULT_OK and that folder's id and title, and tapping the title finishes without a result.
 * The selected mark appears only on the row whose id and title both match the folder read at
 * start.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder;

import com.calnevia.browser.plut.R;
import androidx.core.content.ContextCompat;
import app.util.StatusBarUtils;
import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.DrawableRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.LayoutRes;
import app.browser.feature.bookmark.StringRes;
import app.bookmark.fragment.BookmarkNode;
import app.bookmark.tree.BookmarkTreeAdapter;
import app.browser.database.BookmarkDao2;
import app.service.ServiceLocator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vs.browser.core.db.Bookmark;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public View rootLayout;

    public View toolbar;

    public ListView listView;

    public TextView titleView;

    public FolderAdapter folderAdapter;

    public boolean nightMode;

    public int textColor;

    public long foldId;

    public String foldName;

    public List<Bookmark> bookmarks;

    /**
     * Caches the views. It must run before setListeners, setTitleText, loadBookmarks and
     * applyNightMode, because they all use these fields. The list is looked up inside rootLayout
     * rather than the whole window.
     */
    public final void findViews() {
        rootLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);
        titleView = (TextView) findViewById(IdRes.title);
        listView = (ListView) rootLayout.findViewById(android.R.id.list);
    }

    public final void setListeners() {
        titleView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_choose_bookmark_folder;
    }

    /**
     * Night mode always uses the fixed night resources. Day mode asks the theme repository for the
     * current theme: a null, default or user-added theme gets the stock toolbar and background,
     * and any other theme supplies its own status bar color, toolbar color and background
     * drawable.
     */
    public final void applyNightMode(boolean nightMode) {
        titleView.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            rootLayout.setBackgroundResource(ColorRes.content_bg_night);
            // textColor is loaded in onCreate before this method runs.
            titleView.setTextColor(textColor);
        } else {
            ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();

            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                rootLayout.setBackgroundResource(ColorRes.content_bg);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(applicationContext));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title is the only view registered with this listener. Finishing here without
        // setResult leaves the caller with the default RESULT_CANCELED.
        if (v == titleView) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because both the night branch of applyNightMode and
        // FolderAdapter.createView use it.
        textColor = ContextCompat.getColor(applicationContext, ColorRes.default_text_color_night);

        // get data
        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra("nightMode", false);
        // -1 marks a missing extra. With no foldId the activity falls back to id 0 and the root
        // folder string, which are the same id and title that loadBookmarks gives the root entry,
        // so that row gets the selected mark.
        foldId = intent.getLongExtra("foldId", -1);
        foldName = intent.getStringExtra("foldName");
        if (foldId == -1) {
            foldId = 0;
            foldName  = getString(StringRes.bookmark_root_folder);
        }

        // Views must exist before the listeners, title, list and colors are applied to them.
        findViews();
        setListeners();
        setTitleText();
        loadBookmarks();
        applyNightMode(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setTitleText() {
        titleView.setText(StringRes.bookmark_addto);
    }

    /**
     * Rebuilds the list from scratch with the root entry always first. If the DAO returns null,
     * the root is the only row.
     */
    public final void loadBookmarks() {
        bookmarks = new ArrayList<>();
        long now = System.currentTimeMillis();
        // The root entry is built in memory, not read from the DAO. It gets id 0, the root folder
        // title and the current time for both timestamps.
        Bookmark root = new Bookmark((long) 0, getResources().getString(StringRes.bookmark_root_folder),
                null,
                null,
                now,
                now,
                true,
                null,
                (long)-1,
                null,
                1,
                0,
                "",
                "",
                0
                );
        bookmarks.add(root);
        List<Bookmark> foldBookmark= BookmarkDao2.getInstance().getAllFolders();
        if (null != foldBookmark) {
            bookmarks.addAll(foldBookmark);
        }

        folderAdapter = new FolderAdapter(listView, this, bookmarks, 10);
        // The listener is set before the adapter is attached to the list.
        folderAdapter.setListener(this::onFolderSelected);
        listView.setAdapter(folderAdapter);
    }

    /**
     * A null node is ignored and the activity stays open. The result uses the same "foldId" and
     * "foldName" keys that onCreate reads, so a returned choice can be passed straight into a
     * later launch.
     */
    private void onFolderSelected(final BookmarkNode node, final int pos, final View v) {
        if (null != node) {
            Intent data = new Intent();
            data.putExtra("foldId",node.getId());
            data.putExtra("foldName", node.getTitle());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Stored in each row view's tag, so a recycled row skips the view lookups.
     */
    public static class FolderViewHolder {

        public TextView titleView;

        public ImageView selectedView;
    }

    public class FolderAdapter extends BookmarkTreeAdapter {

        public FolderAdapter(ListView listView, Context context, List<Bookmark> list, int level) {
            super(listView, context, list, level);
        }

        @Override
        public View createView(final BookmarkNode node, final int pos, View v, final ViewGroup parent) {
            FolderViewHolder vh;
            if (v == null) {
                vh = new FolderViewHolder();
                v = inflater.inflate(LayoutRes.item_bookmark_choose_folder, parent, false);
                vh.titleView = (TextView) v.findViewById(IdRes.title);
                vh.selectedView = (ImageView) v.findViewById(IdRes.selected);
                v.setTag(vh);
            } else {
                vh = (FolderViewHolder) v.getTag();
            }

            if (null != node) {
                // In day mode the text color from the row layout is left as it is.
                if (nightMode) {
                    vh.titleView.setTextColor(textColor);
                }
                vh.titleView.setActivated(nightMode);

                String title = node.getTitle();
                vh.titleView.setText(title);

                if (foldId == node.getId() && null != title && title.equals(foldName)) {
                    vh.selectedView.setVisibility(View.VISIBLE);
                } else {
                    vh.selectedView.setVisibility(View.INVISIBLE);
                }
            }

            return v;
        }
    }
}
