/*
 * Shows the visible items of a menu as a modal ListPopupWindow anchored to a view, with its height
 * fitted to the screen and a horizontal offset. A constructor supplies the menu, either inflated
 * from a resource or passed in. The theme and animation settings are read when show runs. Each
 * show call builds a new window, sets its width and height from the visible display frame,
 * attaches a PopupMenuAdapter and, after the first layout, plays the enter animations stored on
 * the rows. Row clicks go to the registered listener.
 */
package com.vs.commonview.popupmenu;

import com.calnevia.browser.plut.R;
import app.ui.popup.PopupMenuAdapter;
import androidx.core.content.ContextCompat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Меню элементов через список. Появлением popup menu, анимация, клик по пункту меню,
 * автоматическая регулировка высоты в зависимости от экрана устройства.
 */
public class ListPopupMenu implements AdapterView.OnItemClickListener, View.OnKeyListener {

    /**
     * Rebuilt from the visible items on every show call, and null before the first one.
     */
    public PopupMenuAdapter adapter;

    /**
     * Темы отображение меню.
     */
    public enum Theme {
        LIGHT,
        DARK
    }

    /**
     * Resources and the adapter use the application context, while the popup window is built on
     * the activity.
     */
    public final Context context;
    public final Activity activity;
    public final View anchorView;

    /**
     * Read in show: LIGHT uses the menu_bg drawable, and any other value uses a solid dark colour.
     */
    public Theme theme = Theme.LIGHT;
    public Menu menu;
    /**
     * Null until show runs. dismiss checks for this, but adjustHeight, adjustHorizontalOffset and
     * startItemAnimations need show to have created it.
     */
    public ListPopupWindow listPopupWindow;

    public OnMenuItemClickListener itemClickListener;

    /**
     * Row sizes in pixels from dimension resources. When adjustHeight counts how many rows fit,
     * verticalGap is added to each row's height.
     */
    public int menuItemWidth;
    public int menuItemHeight;
    public int verticalGap;
    /**
     * Set this to -1 to keep the window's default animation, because show applies only a style
     * other than -1.
     */
    public int animationStyle = R.style.ListPopupMenuAnim;
    /**
     * When true, show plays the rows' enter animations after the first layout of the list.
     */
    public boolean animate = true;
    public boolean showIcon = true;

    public AnimatorSet animatorSet;

    public ListPopupMenu(Activity activity, View anchorView, int menuRes) {
        context = activity.getApplicationContext();
        this.activity = activity;
        this.anchorView = anchorView;

        // A temporary PopupMenu is used only to inflate menuRes into a Menu and is never shown.
        PopupMenu tempPopupMenu = new PopupMenu(context, anchorView);
        tempPopupMenu.inflate(menuRes);

        menu = tempPopupMenu.getMenu();
        menuItemWidth = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_width);
        menuItemHeight = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_height);
        verticalGap = 0;

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;

    }

    public ListPopupMenu(Activity activity, View anchorView, Menu menu) {
        context = activity.getApplicationContext();
        this.activity = activity;
        this.anchorView = anchorView;

        // The given Menu is kept by reference, and show reads its items each time it builds the
        // list.
        this.menu = menu;
        menuItemWidth = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_width);
        menuItemHeight = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_height);
        verticalGap = 0;

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;
    }

    /** Whether the rows show their items' icons. */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * Закрыть меню.
     */
    public void dismiss() {
        // Does nothing before the first show or when the window is already closed.
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            listPopupWindow.dismiss();
        }
    }

    /**
     * включить/выключить анимацию.
     */
    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * Высчитывание высоты списка элементов
     */
    public final void adjustHeight(int itemsCount, Rect displayFrame, Rect decorPadding) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Turns the anchor's screen y into a position relative to the top of the visible frame.
        location[1] -= displayFrame.top;
        int anchorViewHeight = anchorView.getHeight();
        // This is the space below the anchor. freeSpace then takes the larger of the space above
        // and the space below, less the background's bottom padding.
        int maxHeight = displayFrame.height() - location[1] - anchorViewHeight;
        int freeSpace = Math.max(location[1], maxHeight);
        freeSpace -= decorPadding.bottom;
        // Counts whole rows that fit. For example, freeSpace 500 with row height 48 and gap 0
        // gives 10 rows.
        int menuHeight = freeSpace / (menuItemHeight + verticalGap);
        // This branch runs when fewer rows fit than there are items. Continuing the example, the
        // height is 480 plus half a row (24), which gives 504. Since 504 is not below 500, one row
        // is removed, and the height becomes 456 plus the top and bottom padding.
        if (menuHeight < itemsCount) {
            menuHeight = menuHeight * (menuItemHeight + verticalGap);
            int additionalOffset = (int) (menuItemHeight * 0.5F);
            menuHeight += additionalOffset;
            if (menuHeight < freeSpace) {
                listPopupWindow.setHeight(decorPadding.bottom + menuHeight + decorPadding.top);
            } else {
                listPopupWindow.setHeight(decorPadding.bottom + menuHeight - menuItemHeight + decorPadding.top);
            }
        } else {
            // -2 is WRAP_CONTENT, so the window takes the full height of its rows.
            listPopupWindow.setHeight(-2);
        }
    }

    public final void startItemAnimations() {
        animatorSet = new AnimatorSet();
        ViewGroup list = listPopupWindow.getListView();
        // The first animator found starts the builder and each later one joins through with(), so
        // all of them start together. Rows without an animator tag are skipped.
        AnimatorSet.Builder builder = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Animator itemEnterAnim = (Animator) list.getChildAt(i).getTag(R.id.menu_item_enter_anim_id);
            if (itemEnterAnim != null) {
                if (builder == null) {
                    builder = animatorSet.play(itemEnterAnim);
                } else {
                    builder.with(itemEnterAnim);
                }
            }
        }
        // Only rows that are already children of the list are included, which is why show calls
        // this from a layout listener.
        animatorSet.start();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Центрирование меню по горизонтали
     */
    public final void adjustHorizontalOffset(Rect displayFrame, Rect decorPadding) {
        // The offset is half of what remains of the frame's right edge after the window width. For
        // example, a right edge of 1080 and a width of 600 give 240.
        int x = (displayFrame.right - listPopupWindow.getWidth()) / 2;
        listPopupWindow.setHorizontalOffset(x);
    }

    public void show() {
        // Built on the activity, not the application context, so the popup has a window to attach
        // to.
        listPopupWindow = new ListPopupWindow(activity, null, android.R.attr.popupMenuStyle);
        // Modal, so the popup takes touch and key input while it is shown.
        listPopupWindow.setModal(true);
        listPopupWindow.setAnchorView(anchorView);
        listPopupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        if (theme == Theme.LIGHT) {
            listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.menu_bg));
        } else {
            listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.black_1d252d)));
        }

        if (animationStyle != -1) {
            listPopupWindow.setAnimationStyle(animationStyle);
        }

        Rect displayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        // If the visible frame comes back with negative left and top, it is replaced by the decor
        // view's full bounds, so the later height and offset arithmetic uses real sizes.
        if (displayFrame.left < 0 && displayFrame.top < 0) {
            displayFrame.left = 0;
            displayFrame.top = 0;
            displayFrame.right = activity.getWindow().getDecorView().getWidth();
            displayFrame.bottom = activity.getWindow().getDecorView().getHeight();
        }
        int width = menuItemWidth;
        Rect decorPadding = new Rect();
        // The background's padding is added to the row width so rows keep menuItemWidth inside the
        // drawable's insets. The same padding is used in the height calculation.
        listPopupWindow.getBackground().getPadding(decorPadding);
        width += decorPadding.left + decorPadding.right;
        listPopupWindow.setWidth(width);
        int itemsCount = menu.size();
        List<MenuItem> items = new ArrayList<>();
        // Only visible items reach the adapter; hidden menu items get no row.
        for (int i = 0; i < itemsCount; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
            }
        }
        adjustHeight(itemsCount, displayFrame, decorPadding);
        adjustHorizontalOffset(displayFrame, decorPadding);
        adapter = new PopupMenuAdapter(context, this, items);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setOnItemClickListener(this);
        // getListView returns the list only after show, so the focus setting, key listener and
        // animation hook are attached afterwards.
        listPopupWindow.show();
        listPopupWindow.getListView().setItemsCanFocus(true);
        listPopupWindow.getListView().setOnKeyListener(this);
        if (animate) {
            listPopupWindow.getListView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself, so the animations play on the first layout only
                    // and not on later relayouts.
                    listPopupWindow.getListView().removeOnLayoutChangeListener(this);
                    startItemAnimations();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are dropped when no listener is set. This handler does not dismiss the popup
        // itself.
        if (itemClickListener != null) {
            itemClickListener.onMenuItemClick(view, position, id);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the list's default handling.
        return false;
    }

    /**
     * Row-click callback registered with setOnMenuItemClickListener. It receives the row view, its
     * adapter position and its id.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position, long id);
    }
}
