/*
 * A vertical LinearLayout that shows most visited bookmarks from BookmarkDao2 in a two-column
 * grid, with a hint label and a delete icon. onFinishInflate wires the RecyclerView and adapter,
 * loads the data and attaches listeners, and the list is loaded again each time the view is
 * attached to a window. A tap opens the entry's URL and reports a "most_visit" referrer, a long
 * press shows a four-action menu, and the delete icon asks for confirmation before clearing. Both
 * dialogs appear only when the context is an Activity that is neither finishing nor destroyed, and
 * they use the dark theme when nightMode is set.
 */
package com.vs.browser.ui.homeview.mostvisit;

import app.analytics.ReferrerTracker;
import app.util.UrlOpener;
import bookmark.actions.BookmarkActions;
import app.browser.database.BookmarkDao2;
import ui.home.BrowserDelegate;
import com.calnevia.browser.plut.R;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vs.browser.core.db.Bookmark;

import java.util.List;

public class MostVisitView extends LinearLayout {

    public MostVisitAdapter adapter;

    /**
     * Optional. The new-tab and background menu actions do nothing while it is null, including
     * after releaseDelegate.
     */
    public BrowserDelegate delegate;

    public GridLayoutManager layoutManager;

    public RecyclerView recyclerView;

    public TextView hintView;
    public ImageView deleteImage;

    public Context context;

    public boolean nightMode;

    public MostVisitView(Context context) {
        this(context, null);
    }

    public MostVisitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MostVisitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        this.context = context;

        layoutManager = new GridLayoutManager(context, 2);
        // Created in the constructor because onFinishInflate, which runs later, attaches it to the
        // RecyclerView.
        layoutManager.setAutoMeasureEnabled(true);
    }

    /**
     * Must run after inflation because it touches deleteImage. nightMode only affects dialog
     * themes, while the close icon is chosen by isDefault, using the white variant when it is
     * true.
     */
    public void setNightMode(boolean isNightMode, boolean isDefault) {
        this.nightMode = isNightMode;

        deleteImage.setImageResource(
                isDefault ? R.mipmap.ic_close_all_white : R.mipmap.ic_close_all);
    }

    public void releaseDelegate() {
        delegate = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        hintView = findViewById(R.id.hint_most_visit);
        deleteImage = findViewById(R.id.delete_most_visit);

        // The grid is found by the framework list id, so the inflated layout must contain a
        // RecyclerView with android.R.id.list.
        recyclerView = findViewById(android.R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new MostVisitAdapter(context, R.layout.item_most_visit);
        recyclerView.setAdapter(adapter);

        // loadData needs the adapter set just above.
        loadData();
        setListeners();
    }

    /** The home page is put back on screen after browsing: the list shows the pages just visited. */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadData();
    }

    public final void loadData() {
        // Passes 6 as the count, and with two grid columns six entries fill three rows.
        List<Bookmark> visitList = BookmarkDao2.getInstance().getMostVisited(6);
        // setNewData replaces the whole list, so each reload shows exactly the DAO's current
        // result.
        adapter.setNewData(visitList);
    }

    public final void setListeners() {
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openClearDialog(MostVisitView.this);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                List<Bookmark> list = a.getData();
                // Positions outside the current data are ignored, so a click that arrives after
                // the data has changed opens nothing.
                if (position < 0 || position >= list.size()) return;

                Bookmark bookmark = list.get(position);
                UrlOpener.openUrl(getViewContext(MostVisitView.this), bookmark.getUrl(), false);

                ReferrerTracker.reportReferrer("most_visit");
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter a, View view, int position) {
                List<Bookmark> list = a.getData();

                // Returning false for an invalid position leaves the long press unconsumed, while
                // true marks it as handled once the menu is requested.
                if (position < 0 || position >= list.size()) return false;

                Bookmark bookmark = list.get(position);
                showItemMenu(MostVisitView.this, bookmark, position);
                return true;
            }
        });
    }

    /**
     * This forwarder, along with getViewContext, showItemMenu, getDelegate and getAdapter, lets
     * the anonymous listeners reach instance members through an explicit view reference.
     */
    public static void openClearDialog(final MostVisitView view) {
        view.showClearDialog();
    }

    public final void showClearDialog() {
        try {
            if (!(context instanceof Activity)) return;

            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) return;

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
            builder.title(R.string.history_delete_all_title);
            builder.content(R.string.history_delete_all_mostvisit_message);
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.confirm);
            // onAny fires for both buttons, so only the positive action clears the DAO and empties
            // the list; BaseQuickAdapter treats null data as an empty list.
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        BookmarkDao2.getInstance().clearAll();
                        getAdapter(MostVisitView.this).setNewData(null);
                    }
                }
            });

            builder.show();
        } catch (Exception exception) {
        }
    }

    public static Context getViewContext(MostVisitView view) {
        return view.context;
    }

    public static void showItemMenu(final MostVisitView view, final Bookmark bookmark, final int position) {
        view.showItemMenu(bookmark, position);
    }

    public final void showItemMenu(final Bookmark bookmark, final int position) {
        if (!(context instanceof Activity)) return;

        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) return;

        String[] items = new String[]{
                context.getString(R.string.contextmenu_open_in_new_tab),
                context.getString(R.string.contextmenu_open_in_background),
                context.getString(R.string.bookmark_menu_addto_speeddial),
                context.getString(R.string.delete)
        };

        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
            builder.items(items);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int pos, CharSequence value) {
                    // Positions follow the order of the menu items above
                    switch (pos) {
                        case 0:
                            if (getDelegate(MostVisitView.this) != null) {
                                getDelegate(MostVisitView.this).openInNewTab(bookmark.getUrl());
                            }
                            break;
                        case 1:
                            if (getDelegate(MostVisitView.this) != null) {
                                getDelegate(MostVisitView.this).openInBackground(bookmark.getUrl());
                            }
                            break;
                        case 2:
                            // Passes whatever bitmap the adapter cached on this bookmark while
                            // binding it, which stays null if its favicon was never decoded.
                            BookmarkActions.addSpeedDial(getViewContext(MostVisitView.this), bookmark.getTitle(),
                                    bookmark.getUrl(), bookmark.getFaviconBitmap());
                            break;
                        case 3:
                            try {
                                // The database row is removed first, and then the adapter drops
                                // the row at the position captured when the menu opened. An
                                // exception from either step ends the action.
                                BookmarkDao2.getInstance().delete(bookmark);
                                getAdapter(MostVisitView.this).remove(position);
                            } catch (Exception exception) {
                            }
                            break;
                    }
                }
            });

            // If building or showing the dialog throws, the exception is caught and no menu
            // appears.
            builder.show();
        } catch (Exception exception) {

        }
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }

    public static BrowserDelegate getDelegate(MostVisitView view) {
        return view.delegate;
    }

    public static MostVisitAdapter getAdapter(MostVisitView view) {
        return view.adapter;
    }

    /**
     * Requires inflation. The color goes to the hint label and, through the adapter, to every
     * row's title.
     */
    public void setTextColor(int color) {
        hintView.setTextColor(color);
        adapter.setTextColor(color);
    }
}
