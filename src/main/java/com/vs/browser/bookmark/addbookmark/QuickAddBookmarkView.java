/*
 * A bottom-dialog panel that shows a page title and offers four one-tap actions on that page: edit
 * it as a bookmark, save it, add it to speed dial, or add a home shortcut. The host calls
 * setBookmarkInfo to supply the title, URL and favicon that every action forwards to
 * BookmarkActions. It calls setClickListener to register the dialog that is dismissed after a tap.
 * onClick tells taps apart by view identity, runs the matching action, then closes the dialog.
 * setNightMode swaps the panel's colors.
 */
package com.vs.browser.bookmark.addbookmark;

import app.browser.feature.bookmark.DrawableIds;
import app.browser.feature.bookmark.IconIds;
import app.browser.feature.bookmark.ViewIds;
import app.browser.feature.bookmark.LayoutIds;
import app.browser.feature.bookmark.StringIds;
import app.browser.feature.bookmark.ColorIds;
import bookmark.actions.BookmarkActions;
import app.browser.database.BookmarkDao2;
import app.util.ToastUtils;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

// 当底部弹出框快速添加书签时
public class QuickAddBookmarkView extends LinearLayout implements View.OnClickListener {

    public Context context;
    /**
     * Set through setClickListener; while null, taps still run their action but nothing is
     * dismissed.
     */
    public Dismissable dialog;
    public TextView titleView;
    public ImageButton editButton;
    /**
     * Filled only by setBookmarkInfo; before that call url, title and favicon are null and are
     * forwarded to the actions as null.
     */
    public String url;
    public String title;
    public Bitmap favicon;

    public View divider;
    public View addToBookmarkLayout;
    public View addToSpeedDialLayout;
    public View addToHomeLayout;
    public TextView addBookmarkText;
    public TextView addSpeedDialText;
    public TextView addHomeText;

    public QuickAddBookmarkView(Context context){
        this(context, null);
    }

    public QuickAddBookmarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAddBookmarkView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's children to this view, so it must run
        // before the findViewById lookups below.
        LayoutInflater.from(context).inflate(LayoutIds.view_quick_add_bookmark, this);
        this.context = context;
        titleView = findViewById(ViewIds.title);
        editButton = findViewById(ViewIds.edit_bookmark);
        divider = findViewById(ViewIds.divider);
        addToBookmarkLayout = findViewById(ViewIds.bookmark_addto_bookmark_layout);
        findViewById(ViewIds.bookmark_addto_bookmark_selected);
        addToSpeedDialLayout = findViewById(ViewIds.bookmark_addto_speeddial_layout);
        findViewById(ViewIds.bookmark_addto_speeddial_selected);
        addToHomeLayout = findViewById(ViewIds.bookmark_addto_home_layout);

        addBookmarkText = findViewById(ViewIds.add_bookmark_text);
        addSpeedDialText = findViewById(ViewIds.add_speeddial_text);
        addHomeText = findViewById(ViewIds.add_home_text);


        // One listener serves all four targets; onClick compares the clicked view by reference to
        // pick the action.
        editButton.setOnClickListener(this);
        addToBookmarkLayout.setOnClickListener(this);
        addToSpeedDialLayout.setOnClickListener(this);
        addToHomeLayout.setOnClickListener(this);
    }

    public void setBookmarkInfo(String title, String url, Bitmap favicon){
        this.title = title;
        this.url = url;
        this.favicon = favicon;
        titleView.setText(title);
    }

    /**
     * 添加书签，speed dial，添加到首页
     */
    @Override
    public void onClick(View v) {
        if (v == editButton) {
            // Passes -1L as the id argument, the same value saveBookmark receives below.
            BookmarkActions.startEditBookmark(context, -1L, title, url, favicon );
        } else if (v == addToBookmarkLayout) {
            // Duplicates are checked by URL alone: an already-stored URL only shows a toast and
            // saves nothing, yet the dialog is still dismissed afterwards.
            if (BookmarkDao2.getInstance().containsUrl(url)) {
                ToastUtils.showToast(context, StringIds.hint_bookmark_url_exist, 0);
            } else {
                //title url, 保存书签模块的接口。
                BookmarkActions.saveBookmark(context, -1L, title, url, favicon );
            }
        } else if (v == addToSpeedDialLayout) {
            BookmarkActions.addSpeedDial(context,title, url, favicon);
        } else if (v == addToHomeLayout) {
            // Unlike the other actions, the shortcut is given no favicon.
            BookmarkActions.addShortcut(context,title, url );
        }
        // Runs after every tap, including edit, so the dialog closes as soon as any action has
        // been started.
        if (dialog != null) {
            //关闭底部对话框
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the host dialog so this view can close it without depending on the dialog's
     * type.
     */
    public interface Dismissable {
        void dismiss();
    }

    public void setClickListener(Dismissable dialog) {
        this.dialog = dialog;
    }

    //夜间模式改变后
    public void setNightMode(boolean isNight){
        if(isNight){
            setBackgroundResource(DrawableIds.bg_bottom_dialog_shape_night);
            divider.setBackgroundResource(ColorIds.black_262a2e);

            // A single night color is resolved once and applied to the title and all three action
            // labels.
            int textColor = ContextCompat.getColor(context, ColorIds.default_text_color_night);
            titleView.setTextColor(textColor);
            addBookmarkText.setTextColor(textColor);
            addSpeedDialText.setTextColor(textColor);
            addHomeText.setTextColor(textColor);

            editButton.setImageResource(IconIds.ic_bookmark_edit_night);
        } else {
            setBackgroundResource(DrawableIds.bg_bottom_dialog_shape);
            divider.setBackgroundResource(ColorIds.white_efefef);
        }
    }
}
