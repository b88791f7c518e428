/*
 * Hosts the current tab's content view inside this layout and keeps it in step with the tab
 * manager and the bar slide controller. attachTabManager reads the bar offsets, listens for
 * current-tab changes and calls refreshTab. refreshTab calls setTab, which moves the tab observer
 * and swaps the child view, and then tells the slide controller how to show its bars. The slide
 * callbacks shift the content view's margins, and touch events go to the controller first.
 * tabManager must be attached before refreshTab runs, because refreshTab reads it without a null
 * check; a content-view change on the tab also calls refreshTab.
 */
package com.vs.browser.ui.compositor;

import app.slide.BottomBarSlideController;
import app.tab.core.Tab;
import app.tab.core.TabListener;
import app.tab.core.TabObserverAdapter;
import app.tabmodel.TabManager;
import app.tabmodel.TabModelListenerAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class CompositorViewHolder extends RelativeLayout
        implements BottomBarSlideController.SlideListener {

    public final Context context;
    public View contentView;
    public BottomBarSlideController fullscreenManager;
    public TabListener tabObserver;

    public int topOffset;

    public int bottomOffset;

    public Tab currentTab;
    public TabManager tabManager;


    public CompositorViewHolder(Context context) {
        this(context, null);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs, int defaultTheme) {
        super(context, attrs, defaultTheme);
        this.context = context;

        // Reacts to the tab replacing its view by re-running refreshTab, which re-attaches the new
        // view.
        tabObserver = new TabObserverAdapter() {
            @Override
            public void onContentViewChanged(Tab tab) {
                refreshTab();
            }
        };
    }

    private void setTab(Tab tab) {
        // A null tab leaves the current tab and view in place.
        if (tab == null) {
            return;
        }
        // The observer moves only when the tab identity changes, so refreshing the same tab never
        // registers it twice.
        if (currentTab != tab) {
            if (currentTab != null) {
                currentTab.removeObserver(tabObserver);
            }
            tab.addObserver(tabObserver);
        }
        currentTab = tab;
        View view = tab.getProviderView();
        // If the new view is null, the old view is detached and contentView becomes null. If the
        // tab and view are both unchanged, nothing happens.
        if (view == null || contentView != view) {
            setContentAttached(false);
            contentView = view;
            setContentAttached(true);
        }
    }


    @Override
    public void onTopTranslated(int offsetY) {
        if (contentView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // Both margins shift by the same amount: with topOffset 56, bottomOffset 48 and
            // offsetY -20, the margins become 36 and 28.
            params.topMargin = topOffset + offsetY;
            params.bottomMargin = bottomOffset + offsetY;
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public void onBarLayout(int top, int topOffset, int bottomOffset) {
        if (contentView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // The parameters shadow the fields, so the caller's offsets are used and the stored
            // ones stay unchanged.
            params.topMargin = topOffset;
            params.bottomMargin = bottomOffset;
            contentView.setLayoutParams(params);
            if (topOffset != 0) {
                contentView.setTranslationY(0);
            }
        }
    }


    public void attachTabManager(TabManager tabManager, int topOffsetId, int bottomOffsetId) {
        // Converts the dimension resource ids to pixel sizes once; onTopTranslated adds its slide
        // offsets to these values.
        topOffset = context.getResources().getDimensionPixelSize(topOffsetId);
        bottomOffset = context.getResources().getDimensionPixelSize(bottomOffsetId);
        this.tabManager = tabManager;

        this.tabManager.addTabModelListener(new TabModelListenerAdapter() {
            @Override
            public void onCurrentTabChanged() {
                refreshTab();
            }

            @Override
            public void onTabClosed(Tab tab) {
            }
        });

        refreshTab();
    }

    public void detachFullscreen() {
            fullscreenManager.setListener(null);
    }


    public final void refreshTab(){
        Tab tab = tabManager.getCurrentTab();
        setTab(tab);
        if (tab != null && fullscreenManager != null) {
            // The top bar is shown only for web pages, and only when the controller allows moving
            // it; native pages always hide it.
            if (!tab.isNativePage() && fullscreenManager.canMoveTopBar()) {
                fullscreenManager.showTopBar();
            } else {
                fullscreenManager.hideTopBar();
            }
            fullscreenManager.resetBottomBar();
            fullscreenManager.updateForTab(tab);
        }
    }


    public final void setContentAttached(boolean attached) {
        if (contentView != null) {
            if (attached) {
                // A View can have only one parent, so it is first removed from any other ViewGroup
                // to keep addView from throwing. Index 0 puts it below the other children.
                if (contentView.getParent() != this) {
                    if (contentView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) contentView.getParent()).removeView(contentView);
                    }
                    RelativeLayout.LayoutParams params
                            = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    this.addView(contentView, 0, params);
                }
            } else {
                if (contentView.getParent() == this) {
                    // Before removal the holder is made focusable, and if it has focus, the soft
                    // keyboard is hidden when it is active for this view.
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                    if (hasFocus()) {
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive(this)) {
                            imm.hideSoftInputFromWindow(getWindowToken(), 0, null);
                        }
                    }
                    this.removeView(contentView);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the content view, so the following events
        // arrive in onTouchEvent.
        if (fullscreenManager != null && fullscreenManager.onMoveTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When a controller is set, its result fully replaces the default touch handling.
        return fullscreenManager != null ? fullscreenManager.onSwipeTouch(ev) : super.onTouchEvent(ev);
    }

    public void setAttachViewHeight(int height) {
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.height = height;
            contentView.setLayoutParams(params);
        }
    }

    public void setFullscreenManager(BottomBarSlideController fullscreenManager) {
        // Registers this holder so the controller's slide and layout callbacks reach it.
        this.fullscreenManager = fullscreenManager;
        this.fullscreenManager.setListener(this);
    }
}
