/*
 * Keeps the top Toolbar and the MultiBottombar in step with whichever tab the TabManager reports
 * as current. initListeners builds three listeners: one on the manager for model switches, one on
 * every model for tab add, select and close, and one attached only to the current tab. The first
 * two lead to selectCurrentTab. It refreshes title, loading and progress, moves the per-tab
 * listener from the old tab to the new one, and hands the tab to both bars. Page events from the
 * current tab then drive the title, site icon, progress and load finish on both bars.
 */
package app.toolbar.control;

import app.slide.BottomBarSlideController;
import app.tab.core.Tab;
import app.tab.core.TabListener;
import app.tab.core.TabObserverAdapter;
import app.tabmodel.TabManager;
import app.tabmodel.TabModelListener;
import app.tabmodel.TabModelListenerAdapter;
import app.tabmodel.TabModelObserver;
import app.tabmodel.TabModelObserverAdapter;

import android.view.View;

import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.ui.bottombar.MultiBottombar;
import com.vs.browser.ui.toolbar.Toolbar;

/**
 * 工具栏控制器 - MVC中的Controller层
 *
 * 职责：管理顶部地址栏和底部工具栏的状态同步和控制
 *
 * 主要功能：
 * 1. 监听标签页切换事件，更新当前活动标签页
 * 2. 响应标签页生命周期（创建、前景化、关闭）
 * 3. 控制工具栏加载状态（动画、进度条）
 * 4. 与标签页模型（TabModel）交互，同步状态
 * 5. 处理地址栏和底部操作栏的联动
 *
 * 设计模式：
 * - MVC架构中的Controller，连接View(Toolbar)和Model(Tab)
 * - 观察者模式，通过TabObserver监听标签页状态变化
 */
public class ToolbarController implements ToolbarDataProvider {
    private final Toolbar toolbar;                   // Layer 1: 顶部地址栏UI组件
    private final MultiBottombar bottombar;          // Layer 2: 底部操作栏UI组件
    private final TabManager tabManager;   // 标签页模型管理器

    private TabModelListener tabModelObserver;       // 标签页模型切换监听器
    private TabModelObserver tabSelectionListener;  // 标签页选择监听器（TabModel级别）
    private TabListener toolbarObserver;    // 当前标签页事件监听器
    private Tab currentTab;              // 当前活动标签页
    private BottomBarSlideController interpolator;  // 底部栏滑动控制器
    private ToolbarTabListener tabListener;

    /**
     * 构造函数
     * 创建工具栏控制器并建立UI组件与数据模型的连接
     *
     * @param toolbar 顶部地址栏UI组件
     * @param bottombar 底部操作栏UI组件
     * @param tabManager 标签页模型管理器
     * @param listener 标签页导航状态监听器
     */
    public ToolbarController(Toolbar toolbar, MultiBottombar bottombar, TabManager tabManager, ToolbarTabListener listener) {
        this.toolbar = toolbar;
        this.bottombar = bottombar;
        this.tabManager = tabManager;
        // listener may be null; every use of tabListener checks for null first.
        this.tabListener = listener;

        // 设置工具栏和底部栏的数据提供者，使其可以访问当前标签页
        toolbar.setToolbarDataProvider(this);
        // Both bars read the tab back through getCurrentTab, so they see whatever selectCurrentTab
        // last stored in currentTab.
        this.bottombar.setToolbarDataProvider(this);

        // 监听视图附着状态：附着到窗口后恢复当前标签状态，分离时注销监听器
        toolbar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Attaching re-runs the full sync, so the bars show the tab that is current at
                // that moment.
                selectCurrentTab();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching unhooks the manager listener and the per-model observers. The per-tab
                // observer stays on currentTab unless unregisterTabObserver is called.
                tabManager.removeTabModelListener(tabModelObserver);
                for (TabModel tb : tabManager.getAllTabModels()) {
                    tb.removeObserver(tabSelectionListener);
                }
            }
        });

        // initListeners ends with its own selectCurrentTab, so the bars are synced at
        // construction, before any attach.
        initListeners();
    }

    /**
     * 获取当前选中的标签页（实现ToolbarDataProvider接口）
     * 供Toolbar和BottomBar组件调用
     */
    @Override
    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * 取消注册当前标签页的观察器
     */
    public void unregisterTabObserver() {
        // currentTab itself is not cleared here, so a later selectCurrentTab still treats it as
        // the old tab.
        if (currentTab != null) {
            currentTab.removeObserver(toolbarObserver);
        }
    }

    /**
     * Finishes the progress bar, delayed or at once, and tells the bottom bar the load finished.
     */
    private void finishLoading(boolean delayed) {
        // delayed is true for page-finish and security-level events. It is false when
        // refreshCurrentTabState shows a non-web or native page.
        toolbar.finishLoading(delayed);
        bottombar.onLoadFinish();
    }

    /**
     * 选择并同步当前标签页状态
     * 当标签页切换、创建、关闭时调用
     *
     * 功能：
     * 1. 检测标签页和浏览类型是否有变化
     * 2. 取消旧标签页的观察，注册新标签页的观察
     * 3. 通知工具栏和底部栏更新UI
     */
    private void selectCurrentTab() {
        // The previous tab is kept so its observer can be removed after currentTab is replaced.
        Tab oldTab = currentTab;

        // 获取旧标签页的浏览状态
        boolean oldBrowsable = oldTab != null && oldTab.isBrowsable();

        // 获取新的当前标签页
        Tab newTab = tabManager.getCurrentTab();

        // 获取新标签页的浏览状态（无标签页时检查是否在隐私标签模型）
        boolean newBrowsable = (newTab != null) ? newTab.isBrowsable() : tabManager.isIncognitoSelected();

        // currentTab must be set before the refresh, because refreshCurrentTabState and both bars
        // read this field.
        currentTab = newTab;

        // 刷新工具栏和底部栏的标题、加载状态、进度条
        refreshCurrentTabState();

        // 仅当标签页发生变化时，更新观察器
        if (((oldTab != newTab) || (oldBrowsable != newBrowsable)) && (oldTab != newTab)) {
            // 取消旧标签页的观察
            if (oldTab != null) {
                // The observer moves only when the tab object differs. Reselecting the same tab
                // with a changed browsable state leaves its registration untouched.
                oldTab.removeObserver(toolbarObserver);
            }
            // 注册新标签页的观察，监听页面加载、标题变化等事件
            if (newTab != null) {
                newTab.addObserver(toolbarObserver);
            }
        }

        // 通知工具栏显示新标签页的URL和状态
        toolbar.setSelectedTab(currentTab);
        // 通知底部栏根据标签页类型显示相应按钮
        bottombar.applyTabState(currentTab);
    }

    /**
     * 初始化标签页和标签页模型的监听器
     *
     * 1. tabModelObserver: 监听标签页模型切换（标准 ↔ 隐私浏览）
     * 2. tabSelectionListener: 监听标签页选择、移动、关闭事件
     * 3. toolbarObserver: 监听当前标签页的加载、标题变化等事件
     */
    private void initListeners() {
        // 监听标签页模型切换事件（标准模式 ↔ 隐私浏览模式）
        tabModelObserver = new TabModelListenerAdapter() {
            @Override
            public void onInitialized() {
            }

            // The count comes from the manager's current model, so it is refreshed after the
            // switch and re-sync, without animation.
            @Override
            public void onTabModelSwitched(TabModel newModel, TabModel oldModel) {
                // 标签页模型切换后，重新选择当前标签页
                selectCurrentTab();
                // 更新底部栏显示的标签页数量
                updateBottombarCount(false);
            }
        };

        // 监听标签页选择、添加、关闭事件
        tabSelectionListener = new TabModelObserverAdapter() {
            @Override
            public void onTabClosing(Tab tab) {
                // 标签页正在关闭，更新底部栏计数
                updateBottombarCount(false);
                // 重新选择当前标签页
                selectCurrentTab();
            }

            @Override
            public void onTabSelected(Tab tab, TabModel.TabSelectionType type, int lastId) {
                // The re-sync runs first, so the bars already show the newly selected tab when the
                // external listener is told.
                selectCurrentTab();
                if (tabListener != null) {
                    tabListener.onNavigationStateChanged(tab);
                }
            }

            // Only adding a tab animates the count. Closing and model switches update it without
            // animation.
            @Override
            public void onTabAdded(Tab tab, TabModel.TabLaunchType launchType) {
                // 标签页已添加，更新底部栏计数
                updateBottombarCount(true);
            }
        };

        toolbarObserver = new TabObserverAdapter() {
            @Override
            public void onTitleChanged(Tab tab, String title) {
                // Title changes on native pages leave the bars alone. For other pages they restart
                // the load state on both bars and clamp the slide controller with padding.
                if (!tab.isNativePage()) {
                    resetViews();
                    if (interpolator != null) {
                        interpolator.clampTopBarWithPadding();
                    }
                }
            }

            @Override
            public void onPageStarted(Tab tab) {
                // 页面开始加载，更新工具栏的网站图标
                toolbar.updateSiteIcon(tab);
            }

            @Override
            public void onProgressChanged(Tab tab, int progress) {
                if (!tab.isNativePage()) {
                    // Progress from native pages is ignored, which matches refreshCurrentTabState
                    // finishing the load for them instead.
                    setProgress(progress);
                }
            }

            @Override
            public void onPageFinished(Tab tab) {
                // 页面加载完成，显示工具栏
                finishLoading(true);
                // 恢复底部栏滑动插值器状态
                if (interpolator != null) {
                    // interpolator stays null until setInterpolator is called, so slide clamping
                    // is skipped before that.
                    interpolator.clampTopBar();
                }
            }

            @Override
            public void onPageCommitted(Tab tab) {
                // 页面开始提交新内容，更新标题（显示URL）
                setTitle(tab.getDisplayUrl());
            }

            @Override
            public void onNavigationStateChanged(Tab tab) {
                // 页面导航状态改变（前进/后退/刷新），更新工具栏显示
                toolbar.setCurrentTab(tab);
                // Both bars get the tab first, then the optional external listener, the same order
                // as onTabSelected.
                bottombar.applyPage(tab);
                if (tabListener != null) {
                    tabListener.onNavigationStateChanged(tab);
                }
            }

            @Override
            public void onViewAttached(Tab tab) {
                // 标签页视图已附加，更新网站图标
                toolbar.updateSiteIcon(tab);
            }

            @Override
            public void onSecurityLevelChanged(Tab tab, int securityLevel) {
                // A security-level change also ends loading with a delay, the same as a finished
                // page.
                finishLoading(true);
            }
        };
        // 将观察器注册到标签页模型
        // 注册标签页模型切换监听器和标签页选择监听器
        tabManager.addTabModelListener(tabModelObserver);
        // Each model present at construction gets the selection observer.
        for (TabModel tb : tabManager.getAllTabModels()) {
            tb.addObserver(tabSelectionListener);
        }

        // 初始化当前选中的标签页状态
        selectCurrentTab();
    }

    /**
     * 设置底部栏滑动插值器
     */
    public void setInterpolator(BottomBarSlideController interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * 设置Toolbar加载状态
     *
     * @param animating true=显示加载动画，false=隐藏
     */
    private void setToolbarLoading(boolean animating) {
        toolbar.setAnimating(animating);
    }

    /**
     * 刷新当前标签页的UI显示状态
     *
     * 更新内容：
     * 1. 标题(URL或搜索词)
     * 2. 加载状态
     * 3. 进度条
     * 4. 底部操作栏
     */
    private void refreshCurrentTabState() {
        // With no current tab nothing is refreshed here, but selectCurrentTab still passes null to
        // both bars.
        if (currentTab != null) {

            // 设置工具栏标题为当前URL或搜索词
            setTitle(currentTab.getDisplayUrl());

            // Animation starts for every tab. For non-web or native pages it is followed at once
            // by finishLoading(false) instead of a progress sync.
            setToolbarLoading(true); // 开始加载动画

            // 根据标签页浏览类型，设置工具栏可见性
            if (currentTab.isWebPage() && !currentTab.isNativePage()) {
                resetViews();  // 初始化工具栏状态
                // Progress is read from the tab itself, so switching to a tab mid-load shows how
                // far it has got.
                setProgress(currentTab.getProgress());  // 同步加载进度
            } else {
                finishLoading(false);
            }
        }
    }

    /**
     * 重置工具栏和底部栏的视图状态
     * 用于页面加载开始时，清空旧的网站图标、安全状态等
     */
    private void resetViews() {
        // 通知工具栏页面加载开始，重置图标和进度条
        toolbar.onPageLoadStarted();
        // 通知底部栏重置按钮
        bottombar.onLoadStart();
    }

    /**
     * 设置工具栏进度条
     *
     * @param progress 加载进度 (0-100)
     */
    private void setProgress(int progress) {
        toolbar.setProgress(progress);
    }

    /**
     * 更新底部栏显示的标签页数量
     * 由标签页添加、删除、切换等事件触发
     *
     * @param animate 是否播放数量变化动画
     */
    private void updateBottombarCount(boolean animate) {
        // 获取当前标签页模型的标签页数量
        int count = tabManager.getCurrentTabModel().getCount();
        // 更新底部栏标签页数量显示
        bottombar.setTabCount(animate, count);
    }

    /**
     * 设置工具栏标题文本
     *
     * @param text 要显示的标题（URL或页面标题）
     */
    private void setTitle(String text) {
        // Both bars always get the same text, and every caller here passes the tab's display URL.
        toolbar.setTitle(text);
        bottombar.setTitle(text);
    }
}
