package com.vs.browser.core.androidwebview;

import app.browser.webview.WebTabManager;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Shows one page of a WebTabManager's list at a time. The list is shared with the manager, which
 * tells this layout when it moves to the next, previous or last page.
 */
public class AFrameLayout extends FrameLayout {
    public final ArrayList<WebTabManager.TabEntry> pages;
    public int shownIndex = -1;

    public AFrameLayout(Context context, ArrayList<WebTabManager.TabEntry> pages) {
        super(context);
        this.pages = pages;
    }

    public void showNextPage() {
        showPage(shownIndex + 1);
    }

    public void showPrevPage() {
        showPage(shownIndex - 1);
    }

    public void showLastPage() {
        showPage(pages.size() - 1);
    }

    /**
     * Shows the shown page's view again, e.g. after it was rebuilt.
     */
    public void refreshPages() {
        showPage(shownIndex);
    }

    /**
     * The pages' views were destroyed: none is shown any more.
     */
    public void onPageChanged() {
        removeAllViews();
    }

    public final void showPage(int index) {
        if (index < 0 || index >= pages.size()) return;
        shownIndex = index;
        removeAllViews();
        WebView view = pages.get(index).webView;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
