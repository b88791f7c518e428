/*
 * Moves the browser's top and bottom toolbars and the edge-swipe back/forward panels in response
 * to raw touch events. onMoveTouch slides both bars with vertical drags and snaps them on release.
 * onSwipeTouch tracks horizontal drags that start in the outer eighth of the screen, reveals the
 * matching panel, and navigates the current tab when the drag covers the panel width. Both
 * handlers write the shared touch fields (lastTouchX/Y, downX) and reset them on release or
 * cancel. panelOffset is known only after the first layout pass, and updateForTab reports bar
 * sizes through the listener given to setListener.
 */
package app.slide;


import app.tabmodel.TabManager;
import app.tab.core.Tab;
import app.ui.settings.UiSettings;
import app.service.ServiceLocator;
import app.util.DisplayUtil;
import app.browser.common.util.LocaleUtils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.calnevia.browser.plut.R;
import com.vs.browser.ui.bottombar.MultiBottombar;

public class BottomBarSlideController {
    public final View topBar;
    public final MultiBottombar bottomBar;
    public final TabManager tabProvider;
    public final Context appContext;
    public final UiSettings settings;
    /**
     * Pixel sizes are read once from dimension resources; the top bar hides by moving up
     * topBarHeight, and the bottom bar hides by moving down bottomBarHeight.
     */
    public final int topBarHeight;
    public final int topBarPadding;
    public final int bottomBarHeight;

    /**
     * Refreshed by onConfigChanged; it sets where the right panel is parked and the width of the
     * one-eighth edge zones.
     */
    public int screenWidth;
    /**
     * X where the current gesture started; it decides whether a horizontal drag began in the left
     * or right edge zone.
     */
    public int downX;
    public int lastTouchX;
    public int lastTouchY;
    public View leftPanel;
    public View rightPanel;
    /**
     * Set only once a drag has actually moved that panel, and required on release before any
     * navigation happens.
     */
    public boolean leftSwiped = false;
    public boolean rightSwiped = false;
    /**
     * Running sum of horizontal move deltas since the last down event; positive means the finger
     * went right.
     */
    public int totalDeltaX;
    /**
     * Width of the left panel after layout; it is also the drag distance needed to trigger back or
     * forward.
     */
    public int panelOffset;
    /**
     * True for right-to-left app languages, which turns edge sliding off whatever the slide-back
     * setting says.
     */
    public boolean hideSlide;

    public BottomBarSlideController.SlideListener listener;

    /**
     * 构造函数，初始化底部栏滑动控制器
     *
     * @param activity         当前Activity
     * @param tabProvider      标签页管理器
     * @param topBar           顶部工具栏
     * @param topBarId         顶部工具栏高度资源ID
     * @param bottomBar        底部工具栏
     * @param bottomBarId      底部工具栏高度资源ID
     */
    public BottomBarSlideController(Activity activity,
                                    TabManager tabProvider,
                                    View topBar,
                                    int topBarId,
                                    MultiBottombar bottomBar,
                                    int bottomBarId) {
        this.appContext = activity.getApplicationContext();
        this.tabProvider = tabProvider;
        this.topBar = topBar;
        this.topBarHeight = activity.getResources().getDimensionPixelSize(topBarId);
        this.topBarPadding = activity.getResources().getDimensionPixelSize(R.dimen.mp);
        this.bottomBar = bottomBar;
        this.bottomBarHeight = activity.getResources().getDimensionPixelSize(bottomBarId);
        this.leftPanel = activity.findViewById(R.id.z_);
        this.rightPanel = activity.findViewById(R.id.za);

        this.settings = ServiceLocator.getInstance().getUiSettings();

        this.hideSlide = LocaleUtils.isRtl(settings.getAppLanguage());

        // With sliding off, the panels are hidden outright, but the layout listener still parks
        // them off screen.
        int slideVisibility = isSlideEnabled() ? View.VISIBLE : View.GONE;
        leftPanel.setVisibility(slideVisibility);
        rightPanel.setVisibility(slideVisibility);

        screenWidth = DisplayUtil.getScreenWidth(appContext);

        // Panels are positioned after layout because a view's width reads as zero before its first
        // layout pass.
        addWidthListener();
    }

    /**
     * 添加宽度监听器
     */
    public void addWidthListener() {
        leftPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes this run for the first layout pass only, so
                // panelOffset is not updated by later width changes.
                leftPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 获取左侧面板宽度
                panelOffset = leftPanel.getWidth();
                // 移动左侧面板
                leftPanel.setTranslationX(-panelOffset);
                // 移动右侧面板
                rightPanel.setTranslationX(screenWidth);
            }
        });
    }

    /**
     * 设置滑动事件监听器
     *
     * @param listener 滑动事件监听器
     */
    public void setListener(BottomBarSlideController.SlideListener listener) {
        // updateForTab calls onBarLayout on this listener without a null check, so it must be set
        // before updateForTab or onConfigChanged run; the other callbacks check for null.
        this.listener = listener;
    }

    /**
     * 重新获取屏幕宽度并按当前标签页更新工具栏
     */
    public void onConfigChanged() {
        // The width changes on rotation, so the edge zones are recomputed before the bars are laid
        // out again.
        screenWidth = DisplayUtil.getScreenWidth(appContext);
        updateForTab(tabProvider.getCurrentTab());
    }

    /**
     * 按标签页更新工具栏状态
     */
    public void updateForTab(Tab tab) {
        if (tab == null) {
            return;
        }
        boolean topBarEnabled = settings.hasTopToolbar();
        boolean external = tab.isExternal();
        // External tabs, and the case where hasTopToolbar is false, lay out with no top-bar
        // height and keep the top bar hidden.
        if (external || !topBarEnabled) {
            listener.onBarLayout(ViewGroup.LayoutParams.MATCH_PARENT, 0, bottomBarHeight);
        } else {
            listener.onBarLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    topBarHeight, bottomBarHeight);
        }
        if (topBarEnabled && !external) {
            showTopBar();
        } else {
            hideTopBar();
        }
    }

    /**
     * 滑动触摸事件处理
     *
     * @param ev 运动事件
     * @return 始终为 false
     */
    public boolean onSwipeTouch(MotionEvent ev) {
        Tab tab = this.tabProvider.getCurrentTab();
        if (tab == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // 0 and 5 are ACTION_DOWN and ACTION_POINTER_DOWN; a new finger restarts the gesture
            // and clears the accumulated drag.
            case 0:
            case 5:
                this.lastTouchX = (int)ev.getX();
                this.lastTouchY = (int)ev.getY();
                this.downX = (int)ev.getX();
                this.totalDeltaX = 0;
                break;
            // 1 and 3 are ACTION_UP and ACTION_CANCEL, so a cancelled gesture can also navigate if
            // the drag distance was reached.
            case 1:
            case 3:
                // On release, dragging the full panel width or more from the left edge goes
                // back. The same distance from the right edge goes forward. Both panels then return
                // off screen.
                if (this.leftSwiped && this.totalDeltaX >= this.panelOffset) {
                    tab.goBack();
                } else if (this.rightSwiped && this.totalDeltaX <= -this.panelOffset) {
                    tab.goForward();
                }

                this.leftSwiped = false;
                this.rightSwiped = false;
                this.lastTouchX = 0;
                this.lastTouchY = 0;
                this.downX = 0;
                this.totalDeltaX = 0;
                this.leftPanel.setTranslationX((float)(-this.panelOffset));
                this.rightPanel.setTranslationX((float)this.screenWidth);
                break;
            // 2 is ACTION_MOVE; only steps that are more horizontal than vertical are added up, so
            // a diagonal scroll does not open a panel.
            case 2:
                int deltaX = (int)ev.getX() - this.lastTouchX;
                int deltaY = (int)ev.getY() - this.lastTouchY;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    this.totalDeltaX += deltaX;
                    // The edge zone is the outer eighth: with screenWidth 1080, a drag starting
                    // left of x 135 works the left panel, and one starting right of 945 works the
                    // right panel.
                    if (this.downX < this.screenWidth / 8) {
                        if (tab.canGoBack() && this.totalDeltaX >= 0) {
                            // The left panel slides in from -panelOffset: with panelOffset 120,
                            // totalDeltaX 50 gives -70, and 150 would give 30, which is clamped to
                            // 0 so the panel stops fully shown.
                            int leftX = this.totalDeltaX - this.panelOffset;
                            if (leftX > 0) {
                                leftX = 0;
                            }

                            this.leftPanel.setTranslationX((float)leftX);
                            this.leftSwiped = true;
                        }
                    } else if (this.downX > this.screenWidth - this.screenWidth / 8 && tab.canGoForward()) {
                        if (this.totalDeltaX <= 0) {
                            // For a leftward drag rightX starts at panelOffset and shrinks: with
                            // panelOffset 120 and totalDeltaX -50 it is 70, and it is clamped at
                            // 0.
                            int rightX = this.totalDeltaX + this.panelOffset;
                            if (rightX < 0) {
                                rightX = 0;
                            }

                            this.rightPanel.setTranslationX((float)rightX);
                            this.rightSwiped = true;
                        }
                    }
                }

                // The last position is updated for vertical steps too, so each delta spans only
                // one move event.
                this.lastTouchX = (int)ev.getX();
                this.lastTouchY = (int)ev.getY();
        }

        return false;
    }

    // 竖向滑动时移动工具栏，横向边缘滑动时返回能否前进或后退
    public boolean onMoveTouch(MotionEvent ev) {
        Tab tab = this.tabProvider.getCurrentTab();
        if (tab == null) {
            return false;
        } else {
            boolean consume = false;
            switch (ev.getActionMasked()) {
                case 0:
                case 5:
                    this.lastTouchX = (int)ev.getX();
                    this.lastTouchY = (int)ev.getY();
                    this.downX = this.lastTouchX;
                    break;
                case 1:
                case 3:
                    // && binds tighter than ||, so the bars snap if the bottom bar is displaced,
                    // or if auto-hide is on for a tab that is not external.
                    if (this.isBottomBarMoved() || !tab.isExternal() && this.settings.isAutoHideToolbar()) {
                        if (this.settings.hasTopToolbar()) {
                            this.animateTopBar();
                        }

                        this.animateBottomBar();
                    }

                    this.lastTouchX = 0;
                    this.lastTouchY = 0;
                    this.downX = 0;
                    // Panels are parked off screen on release here as well, using the same
                    // positions as onSwipeTouch.
                    this.leftPanel.setTranslationX((float)(-this.panelOffset));
                    this.rightPanel.setTranslationX((float)this.screenWidth);
                    break;
                case 2:
                    int absX = Math.abs((int)ev.getX() - this.lastTouchX);
                    int absY = Math.abs((int)ev.getY() - this.lastTouchY);
                    // For mostly vertical steps the bars follow the finger's Y change, and a
                    // positive change (finger moving down) brings them back into view.
                    if (absX < absY) {
                        // A scrollable tab is needed to start auto-hiding, but once the bottom bar
                        // is displaced the bars keep following the finger whatever the tab or
                        // setting.
                        if (this.isBottomBarMoved() || !tab.isExternal() && tab.canScroll() && this.settings.isAutoHideToolbar()) {
                            if (this.settings.hasTopToolbar()) {
                                this.moveTopBar((int)(ev.getY() - (float)this.lastTouchY));
                            }

                            this.moveBottomBar((int)(ev.getY() - (float)this.lastTouchY));
                        }
                    } else if (absX > absY && this.isSlideEnabled()) {
                        if (this.downX < this.screenWidth / 8) {
                            consume = tab.canGoBack();
                        } else if (this.downX > this.screenWidth - this.screenWidth / 8) {
                            consume = tab.canGoForward();
                        }
                    }

                    this.lastTouchX = (int)ev.getX();
                    this.lastTouchY = (int)ev.getY();
            }

            // True only for a horizontal move that starts in an edge zone on a tab that can
            // navigate; down and release events always return false.
            return consume;
        }
    }

    /**
     * 检查底部栏是否被移动
     *
     * @return 底部栏是否被移动
     */
    public final boolean isBottomBarMoved() {
        // The cast to int truncates, so an offset under one pixel counts as resting.
        return (int)this.bottomBar.getTranslationY() != 0;
    }

    /**
     * 重置底部栏位置
     */
    public void resetBottomBar() {
        this.bottomBar.setTranslationY(0.0F);
    }

    /**
     * 显示顶部栏
     */
    public void showTopBar() {
        this.topBar.setTranslationY(0.0F);
        // The listener hears of this only when auto-hide is on, unlike moveTopBar, which reports
        // every change whenever a listener is set.
        if (this.listener != null && this.settings.isAutoHideToolbar()) {
            this.listener.onTopTranslated(0);
        }

    }

    /**
     * 隐藏顶部栏
     */
    public void hideTopBar() {
        this.topBar.setTranslationY((float)(-this.topBarHeight));
        if (this.listener != null && this.settings.isAutoHideToolbar()) {
            this.listener.onTopTranslated(-this.topBarHeight);
        }

    }

    /**
     * 限制顶部栏的位置
     */
    public void clampTopBar() {
        // Any partial hide snaps the top bar fully up; a bar at translation 0 is left alone.
        if ((int)this.topBar.getTranslationY() < 0) {
            this.topBar.setTranslationY((float)(-this.topBarHeight));
        }

    }

    /**
     * 限制顶部栏的位置并添加内边距
     */
    public void clampTopBarWithPadding() {
        if ((int)this.topBar.getTranslationY() < 0) {
            // Leaves topBarPadding in view: with height 150 and padding 20, the bar rests at -130.
            this.topBar.setTranslationY((float)(-this.topBarHeight + this.topBarPadding));
        }

    }

    /**
     * 判断是否可以移动顶部栏
     *
     * @return 是否可以移动顶部栏
     */
    public boolean canMoveTopBar() {
        // Depends only on the top-toolbar setting, not on where the bar currently is.
        return this.settings.hasTopToolbar();
    }

    /**
     * 判断滑动是否启用
     *
     * @return 滑动是否启用
     */
    public final boolean isSlideEnabled() {
        return this.settings.isSlideBack() && !this.hideSlide;
    }

    // 顶部栏动画处理
    public final void animateTopBar() {
        int translation = (int)this.topBar.getTranslationY();
        // Runs only for a partly hidden bar and snaps it to the nearer end: with height 150, -60
        // lies above the -75 midpoint and animates to 0, while -100 animates to -150.
        if (translation > -this.topBarHeight && translation < 0) {
            ValueAnimator topAnimator = ValueAnimator.ofInt(new int[]{translation, translation > -this.topBarHeight / 2 ? 0 : -this.topBarHeight}).setDuration(200L);
            topAnimator.addUpdateListener((animator)-> {
                this.onTopAnimUpdate(animator);
            });
            topAnimator.start();
        }

    }

    // 底部栏动画处理
    public final void animateBottomBar() {
        int translation = (int)this.bottomBar.getTranslationY();
        // Runs only when the bottom bar is partly hidden, strictly between 0 and bottomBarHeight.
        if (translation > 0 && translation < this.bottomBarHeight) {
            ValueAnimator bottomAnimator = ValueAnimator.ofInt(new int[]{translation > this.bottomBarHeight / 2 ? 0 : this.bottomBarHeight, translation}).setDuration(200L);
            bottomAnimator.addUpdateListener((animator)-> {
                this.onBottomAnimUpdate(animator);
            });
            bottomAnimator.start();
        }

    }

    private void onTopAnimUpdate(ValueAnimator animator) {
        // The animator gives absolute positions; turning them into a delta sends them through
        // moveTopBar, so its clamping and listener callback still apply.
        int delta = (Integer)animator.getAnimatedValue() - (int)this.topBar.getTranslationY();
        this.moveTopBar(delta);
    }

    private void onBottomAnimUpdate(ValueAnimator animator) {
        // The same delta conversion as the top bar, so moveBottomBar's clamping applies to every
        // animation frame.
        int y = (Integer)animator.getAnimatedValue() - (int)this.bottomBar.getTranslationY();
        this.moveBottomBar(y);
    }

    // 顶部栏移动处理
    public final boolean moveTopBar(int delta) {
        if (delta == 0) {
            return false;
        } else {
            boolean updated = false;
            int transY = (int)this.topBar.getTranslationY();
            // A positive delta shows the bar and a negative one hides it; a bar already at the
            // limit in that direction is left untouched and false is returned.
            if (delta > 0 && transY < 0 || delta < 0 && transY > -this.topBarHeight) {
                transY += delta;
                // The result is clamped to [-topBarHeight, 0]: with height 150, -100 plus 30 gives
                // -70, and -100 minus 80 gives -180, which is clamped to -150.
                if (transY < 0) {
                    transY = transY <= -this.topBarHeight ? -this.topBarHeight : transY;
                } else {
                    transY = 0;
                }
                this.topBar.setTranslationY((float)transY);
                if (this.listener != null) {
                    this.listener.onTopTranslated(transY);
                }

                updated = true;
            }

            return updated;
        }
    }

    // 底部栏移动处理
    public final boolean moveBottomBar(int y) {
        if (y == 0) {
            return false;
        } else {
            boolean updated = false;
            int transY = (int)this.bottomBar.getTranslationY();
            // The sign is reversed from the top bar because this translation grows downward as the
            // bar hides, so the finger delta is subtracted.
            if (y > 0 && transY > 0 || y < 0 && transY < this.bottomBarHeight) {
                transY -= y;
                // The result is clamped to [0, bottomBarHeight]: with height 140, 100 minus 30
                // gives 70, and 100 minus -60 gives 160, which is clamped to 140.
                transY = transY >= this.bottomBarHeight ? this.bottomBarHeight : (transY > 0 ? transY : 0);
                this.bottomBar.setTranslationY((float)transY);
                updated = true;
            }

            return updated;
        }
    }

    /**
     * 滑动监听器接口
     */
    public interface SlideListener {
        /**
         * 顶部栏平移回调
         *
         * @param offsetY 平移距离
         */
        void onTopTranslated(int offsetY);

        /**
         * 底部栏布局改变回调
         *
         * @param width        宽度
         * @param height       高度
         * @param bottomHeight 底部栏高度
         */
        void onBarLayout(int width, int height, int bottomHeight);
    }
}
