/*
 * Home-screen panel that shows the saved websites in a five-column grid and handles their taps,
 * deletes and drag reordering. The constructor inflates the layout, sets up the grid, and creates
 * and binds the adapter with drag support. It then loads all websites from the store, so the
 * adapter exists before the data arrives. Starting a drag switches the adapter into edit mode and
 * tells the delegate, and ending one saves the new order. In edit mode a tap opens
 * WebsiteEditActivity and a delete tap removes the item; otherwise a tap opens the site, runs an
 * intent or searches.
 */
package com.vs.browser.ui.homeview.website;

import app.analytics.ReferrerTracker;
import app.util.PathUtils;
import app.util.IntentHandler;
import app.util.UrlOpener;
import app.util.UrlUtils;
import ui.home.BrowserDelegate;
import app.browser.core.home.main.drag.ItemDragCallback;
import app.service.ServiceLocator;
import bookmark.actions.BookmarkActions;
import com.calnevia.browser.plut.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.vs.browser.database.Website;

import java.util.ArrayList;
import java.util.List;

public class WebsiteView extends LinearLayout {

    public final Context context;
    public final RecyclerView recyclerView;
    public WebsiteAdapter adapter;
    public BrowserDelegate delegate;

    public WebsiteView(Context context) {
        this(context, null);
    }

    public WebsiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebsiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_website_layout, this);
        this.context = context;
        recyclerView = findViewById(android.R.id.list);
        // The adapter's setEditMode casts the layout manager, so it has to stay a
        // GridLayoutManager.
        GridLayoutManager lm = new GridLayoutManager(context, 5);
        lm.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        // Must come before loadWebsites, which hands the data to this adapter.
        initAdapter();
        loadWebsites();
    }

    public final void initAdapter() {
        adapter = new WebsiteAdapter(getContext().getApplicationContext(), R.layout.item_website);
        recyclerView.setAdapter(adapter);
        // Binding gives the adapter its RecyclerView, which its setEditMode and getViewByPosition
        // need.
        adapter.bindToRecyclerView(recyclerView);
        ItemDragCallback helper = new ItemDragCallback(adapter);
        androidx.recyclerview.widget.ItemTouchHelper mItemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(helper);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // Connects the adapter's drag support to the touch helper attached just above.
        adapter.enableDragItem(mItemTouchHelper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Only this path notifies the delegate of edit mode; this view's setEditMode
                // changes the adapter alone.
                getAdapter(WebsiteView.this).setEditMode(true);
                if (getDelegate(WebsiteView.this) != null) {
                    getDelegate(WebsiteView.this).onEditModeChanged(true);
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Renumbers every item by its new position and saves the whole list.
                getAdapter(WebsiteView.this).saveSortOrder();
            }
        });

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    public static WebsiteAdapter getAdapter(WebsiteView homeView) {
        return homeView.adapter;
    }

    public static BrowserDelegate getDelegate(WebsiteView homeView) {
        return homeView.delegate;
    }

    private void onItemClick(BaseQuickAdapter adapt, View view, int position) {
        List<Website> websites = adapter.getData();
        // Ignores positions outside the current list.
        if (position < 0 || position >= websites.size()) {
            return;
        }
        Website website = websites.get(position);
        if (adapter.isEditMode()) {
            // 如果网站是编辑状态，则点击网站图标进入编辑模式
            WebsiteEditActivity.launch(context,
                    website.getId(),
                    website.getTitle(),
                    website.getUrl(),
                    website.getBgColor(),
                    website.getIconUrl());
        } else {
            String label = "";
            if ("v://add".equals(website.getUrl())) {
                BookmarkActions.startAddBookmark(context);
                label = "add";
            } else {
                String userInput = website.getUrl();
                String url = null;

                // Valid URLs are normalised and opened. Other text goes first to IntentHandler,
                // and only when that does not handle it is the text turned into a search URL with
                // the engine chosen in the UI settings.
                if (UrlUtils.isValidUrl(userInput)) {
                    // 正确链接直接打开网页
                    url = UrlUtils.normalizeUrl(userInput);
                    UrlOpener.openUrl(getContext(), url, false);
                } else if(!IntentHandler.handleIntent(getContext(), userInput)) {
                    //尝试通过意图打开页面，都没有处理再进行搜索
                    url = ServiceLocator.getInstance().getSearchEngines()
                            .buildSearchUrl(ServiceLocator.getInstance().getUiSettings().getSearch(), userInput);
                    UrlOpener.openUrl(getContext(), url, false);
                }
                // Other tiles report their position, for example "3" for the fourth tile, whether
                // or not anything was opened.
                label = position + "";
            }

            ReferrerTracker.reportProperty("website", label);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapt, View view, int position) {
        List<Website> websites = adapter.getData();
        if (position < 0 || position >= websites.size()) {
            return;
        }
        Website website = websites.get(position);
        // Deletion needs edit mode and a deletable item. It removes the row from the adapter,
        // deletes the record from the store, then removes a local icon file.
        if (adapter.isEditMode() && website.isDeleteable()) {
            adapter.remove(position);
            ServiceLocator.getInstance().
                    getWebsiteStore().delete(website);
            // 删除文件
            String url = website.getIconUrl();
            // Only icons stored under "/data" are local files; asset and web icons are left alone.
            if (url != null && url.startsWith("/data")) {
                PathUtils.deleteFile(url);
            }
        }
    }

    public void clearDelegate() {
        delegate = null;
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    /**
     * Reloads the full list from the store, replacing the adapter's data.
     */
    public void refresh() {
        loadWebsites();
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }

    public final void loadWebsites() {
        ArrayList<Website> websites = ServiceLocator
                .getInstance()
                .getWebsiteStore()
                .loadAll();
        adapter.setNewData(websites);
    }

    /**
     * Changes only the adapter; the delegate is not told.
     */
    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    public void setTextColor(int textColor) {
        adapter.setTextColor(textColor);
    }
}
