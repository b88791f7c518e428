/*
 * Shows history search results as Bookmark rows in the same entry layout and with the same night
 * and day colors as HistoryAdapter. Favicons are decoded from the bookmark's stored bytes on first
 * bind and cached on that Bookmark, so later binds reuse the bitmap. A row with no bytes, or bytes
 * that fail to decode, gets the default icon.
 */
package com.vs.browser.bookmark.bookmarkhistory.history;

import androidx.core.content.ContextCompat;
import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.LayoutRes;
import shared.browser.module.bookmark.MipmapRes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.core.db.Bookmark;

public class SearchHistoryAdapter extends BaseQuickAdapter<Bookmark, SearchHistoryAdapter.SearchViewHolder>{
    public boolean nightMode;

    public final int nightTextColor;

    /**
     * Set only through setDayTextColor and holds 0 until then. Day-mode binds use whatever value
     * it has at bind time.
     */
    public int dayTextColor;

    public final int nightUrlColor;

    public final int dayUrlColor;

    public SearchHistoryAdapter(Context context) {
        // Every row uses the single entry layout, so there is no view-type switch.
        super(LayoutRes.item_history_data);
        ContextCompat.getColor(context, ColorRes.default_text_color);
        nightTextColor = ContextCompat.getColor(context, ColorRes.default_text_color_night);
        dayUrlColor = ContextCompat.getColor(context, ColorRes.gray_B9B9B9);
        nightUrlColor = ContextCompat.getColor(context, ColorRes.default_text_color_night);
    }

    @Override
    public void convert(SearchViewHolder helper, Bookmark item) {
        if (nightMode) {
            helper.titleView.setTextColor(nightTextColor);
            helper.urlView.setTextColor(nightUrlColor);
        } else {
            helper.titleView.setTextColor(dayTextColor);
            helper.urlView.setTextColor(dayUrlColor);
        }
        helper.titleView.setText(item.getTitle());
        helper.urlView.setText(item.getUrl());
        // Null bytes go straight to the default icon.
        byte[] data = item.getFavicon();

        if (null != data) {
            // Decodes only when nothing is cached yet. If decodeByteArray returns null or throws,
            // including OutOfMemoryError, nothing is cached, so the next bind tries again and this
            // one falls through to the default icon.
            if (null == item.getFaviconBitmap()) {
                try {
                    item.setFaviconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != item.getFaviconBitmap()) {
                helper.faviconView.setImageBitmap(item.getFaviconBitmap());
                // Returns here so the default icon below does not overwrite the decoded favicon.
                return;
            }
        }
        helper.faviconView.setImageResource(MipmapRes.ic_default_favicon);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setDayTextColor(int color) {
        this.dayTextColor = color;
    }

    public static class SearchViewHolder extends BaseViewHolder {

        public ImageView faviconView;

        public TextView titleView;

        public TextView urlView;

        public SearchViewHolder(View view) {
            super(view);
            faviconView = (ImageView) view.findViewById(IdRes.favicon);
            ImageView controlView = (ImageView) view.findViewById(IdRes.control);
            titleView = (TextView) view.findViewById(IdRes.title);
            urlView = (TextView) view.findViewById(IdRes.url);
        }
    }
}
