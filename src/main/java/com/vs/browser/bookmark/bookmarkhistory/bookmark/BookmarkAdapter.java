/*
 * Binds bookmark and folder records to rows of a draggable list, and switches each row between a
 * browsing look and an edit look with a checkbox, an edit button and a drag handle. The night
 * colors are read once from resources in the constructor. The day text color, the night flag and
 * the edit flag are set by the owner and read on every bind. The view holder looks up each row's
 * child views once, so convert only sets visibility, tint, text and images. Favicon bytes are
 * decoded on the first bind and stored back on the bookmark, so later binds reuse the bitmap.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark;

import androidx.core.widget.CompoundButtonCompat;

import androidx.core.content.ContextCompat;
import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.DrawableRes;
import app.browser.feature.bookmark.IdRes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.core.db.Bookmark;

public class BookmarkAdapter extends BaseItemDraggableAdapter<Bookmark, BookmarkAdapter.ItemViewHolder> {

    /**
     * Day title color, supplied through setNormalTextColor; until that call it stays 0, which as
     * an ARGB color is fully transparent, so it should be set before rows are bound.
     */
    public int normalTextColor;
    public boolean nightMode;
    /**
     * When true, every bound row shows its checkbox, edit button and drag handle, and the checkbox
     * mirrors bookmark.isChecked().
     */
    public boolean editMode;

    public final int nightTextColor;
    public final int grayColor;
    public final int nightUrlColor;

    public BookmarkAdapter(Context context, int layoutId) {
        super(layoutId, null);
        // The result is not kept; normalTextColor is given through setNormalTextColor
        ContextCompat.getColor(context, ColorRes.default_text_color);
        nightTextColor = ContextCompat.getColor(context, ColorRes.default_text_color_night);
        grayColor = ContextCompat.getColor(context, ColorRes.gray_B9B9B9);
        nightUrlColor = ContextCompat.getColor(context, ColorRes.default_text_color_night);
    }


    @Override
    public void convert(ItemViewHolder viewHolder, Bookmark bookmark) {
        // Both branches set all three controls because rows are recycled; without the else branch,
        // a row first bound in edit mode would keep its controls after edit mode ends.
        if(editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.editButton.setVisibility(View.VISIBLE);
            viewHolder.dragHandle.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(bookmark.isChecked());
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.editButton.setVisibility(View.GONE);
            viewHolder.dragHandle.setVisibility(View.GONE);
        }

        // Every tint, icon and text color is set in both branches for the same recycling reason,
        // so a row never keeps the other mode's look.
        if(nightMode) {
            CompoundButtonCompat.setButtonTintList(viewHolder.checkBox, ContextCompat.getColorStateList(mContext, ColorRes.selector_color_checkbox_default_night));
            viewHolder.editButton.setImageResource(DrawableRes.ic_bookmark_edit_night);
            viewHolder.dragHandle.setImageResource(DrawableRes.ic_bookmark_drag_night);
            viewHolder.title.setTextColor(nightTextColor);
            viewHolder.folderTitle.setTextColor(nightTextColor);
            viewHolder.url.setTextColor(nightUrlColor);
        } else {
            CompoundButtonCompat.setButtonTintList(viewHolder.checkBox, ContextCompat.getColorStateList(mContext, ColorRes.selector_color_checkbox_default));
            viewHolder.editButton.setImageResource(DrawableRes.ic_bookmark_edit);
            viewHolder.dragHandle.setImageResource(DrawableRes.ic_bookmark_drag);
            viewHolder.title.setTextColor(normalTextColor);
            viewHolder.folderTitle.setTextColor(normalTextColor);
            viewHolder.url.setTextColor(grayColor);
        }

        // Type 1 is a folder
        if (bookmark.getType() == 1) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.url.setVisibility(View.GONE);
            viewHolder.folderTitle.setVisibility(View.VISIBLE);
            viewHolder.folderTitle.setText(bookmark.getTitle());
            viewHolder.favicon.setImageResource(nightMode ? DrawableRes.ic_bookmark_folder_night : DrawableRes.ic_bookmark_folder);
        } else {

            viewHolder.folderTitle.setVisibility(View.GONE);
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.url.setVisibility(View.VISIBLE);

            viewHolder.title.setText(bookmark.getTitle());
            viewHolder.url.setText(bookmark.getUrl());
            viewHolder.favicon.setImageResource(DrawableRes.ic_default_favicon);


            byte[] favicon = bookmark.getFavicon();
            if (favicon == null) {
                viewHolder.favicon.setImageResource(DrawableRes.ic_default_favicon);
            } else {
                // The bytes are decoded only when no bitmap is cached, so a bookmark is decoded at
                // most once while decoding succeeds. A null result from BitmapFactory or a caught
                // error leaves the cache empty, the row falls back to the default icon, and
                // decoding is tried again on the next bind.
                if(bookmark.getFaviconBitmap() == null) {
                    try {
                        bookmark.setFaviconBitmap(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
                    } catch (OutOfMemoryError | Exception e) {
                        e.printStackTrace();
                    }
                }
                if(bookmark.getFaviconBitmap() != null) {
                    viewHolder.favicon.setImageBitmap(bookmark.getFaviconBitmap());
                } else {
                    viewHolder.favicon.setImageResource(DrawableRes.ic_default_favicon);
                }
            }
        }

        // Registers the edit and checkbox ids so that taps on those children reach the adapter's
        // child-click listener instead of counting as a row click.
        viewHolder.addOnClickListener(IdRes.edit);
        viewHolder.addOnClickListener(IdRes.checkbox);
    }

    /**
     * Rebinds all rows at once so the edit controls appear or vanish together.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /**
     * Unlike setEditMode, this does not refresh the list, so rows already shown keep their colors
     * until they are bound again.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }


    public static class ItemViewHolder extends BaseViewHolder {
        public AppCompatCheckBox checkBox;
        public ImageView favicon;
        public ImageView editButton;
        public ImageView dragHandle;
        public TextView title;
        public TextView url;
        public TextView folderTitle;

        /**
         * All seven lookups happen once for each created row, so convert never has to call
         * findViewById.
         */
        public ItemViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(IdRes.checkbox);
            favicon = view.findViewById(IdRes.favicon);
            editButton = view.findViewById(IdRes.edit);
            dragHandle = view.findViewById(IdRes.drag);
            title = view.findViewById(IdRes.title);
            url = view.findViewById(IdRes.url);
            folderTitle = view.findViewById(IdRes.folder_title);
        }
    }
}
