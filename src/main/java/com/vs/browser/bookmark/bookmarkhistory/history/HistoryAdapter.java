/*
 * Binds browsing history into a list of date headers and history entries. Type 0 is a
 * DateGroupItem header, and tapping it expands or collapses its group. Type 1 is a HistoryItem row
 * showing title, URL and favicon. Colors are chosen on every bind from nightMode and the day color
 * the caller supplies, so a change shows only on rows bound after it. Taps and long presses on
 * entries go through two shared listeners, which read the HistoryItem from the row's tag and pass
 * it to HistoryItemListener.
 */
package com.vs.browser.bookmark.bookmarkhistory.history;

import androidx.core.content.ContextCompat;
import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.LayoutRes;
import shared.browser.module.bookmark.MipmapRes;
import app.history.ui.DateGroupItem;
import app.history.ui.HistoryItem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, HistoryAdapter.HistoryViewHolder> {

    public boolean nightMode;

    public final int nightTextColor;

    /**
     * Set only through setDayTextColor and holds 0 until then. Day-mode binds use whatever value
     * it has at bind time.
     */
    public int dayTextColor;

    public final int nightUrlColor;

    public final int dayUrlColor;

    /**
     * Created once and shared by every entry row; each row identifies itself through the
     * HistoryItem in its tag.
     */
    public final View.OnClickListener clickListener;

    public final View.OnLongClickListener longClickListener;

    public HistoryAdapter.HistoryItemListener itemListener;


    public interface HistoryItemListener {
        void onItemClick(HistoryItem item, boolean fromSection);

        void onItemLongClick(HistoryItem item, View v);
    }

    /**
     * The type codes 0 and 1 must match what getItemType returns on the entities: 0 uses the
     * section layout and 1 uses the entry layout.
     */
    public HistoryAdapter(Context context) {
        super(null);
        addItemType(0, LayoutRes.item_history_section);
        addItemType(1, LayoutRes.item_history_data);
        ContextCompat.getColor(context, ColorRes.default_text_color);
        nightTextColor = ContextCompat.getColor(context, ColorRes.default_text_color_night);
        dayUrlColor = ContextCompat.getColor(context, ColorRes.gray_B9B9B9);
        nightUrlColor = ContextCompat.getColor(context, ColorRes.default_text_color_night);
        clickListener = v -> onChildClick(v);
        longClickListener = v -> onChildLongClick(v);
    }

    @Override
    public void convert(HistoryViewHolder holder, MultiItemEntity multiItemEntity) {
        // Any type other than 0 or 1 binds nothing.
        switch (multiItemEntity.getItemType()) {
            case 0:
                final DateGroupItem section = (DateGroupItem) multiItemEntity;
                // An exception while setting the header text is printed, and binding still goes on
                // to set the arrow icon and the click handler.
                try {
                    if (nightMode) {
                        holder.titleView.setTextColor(nightTextColor);
                    } else {
                        holder.titleView.setTextColor(dayTextColor);
                    }
                    holder.titleView.setText(section.title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.setImageResource(IdRes.value, section.isExpanded() ? MipmapRes.history_expand_white
                        : MipmapRes.history_collapse_white);

                // A new listener is made on every bind so it can read the holder's position when
                // the tap happens.
                holder.itemView.setOnClickListener(v -> toggleSection(holder, section, v));
                break;

            case 1:
                final HistoryItem item = (HistoryItem) multiItemEntity;
                if (nightMode) {
                    holder.titleView.setTextColor(nightTextColor);
                    holder.urlView.setTextColor(nightUrlColor);
                } else {
                    holder.titleView.setTextColor(dayTextColor);
                    holder.urlView.setTextColor(dayUrlColor);
                }
                holder.titleView.setText(item.title);
                holder.urlView.setText(item.url);

                if (null == item.favicon) {
                    holder.faviconView.setImageResource(MipmapRes.ic_default_favicon);
                } else {
                    holder.faviconView.setImageBitmap(item.favicon);
                }

                // Records the position as of this bind. It is not updated when rows shift unless
                // the row is bound again.
                item.position = holder.getAdapterPosition();
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(clickListener);
                holder.itemView.setOnLongClickListener(longClickListener);

                break;
        }
    }

    /**
     * Reads the adapter position at tap time rather than at bind time, because expanding or
     * collapsing earlier groups inserts or removes rows and moves later headers.
     */
    private void toggleSection(final HistoryViewHolder holder, final DateGroupItem section, final View v) {
        int pos = holder.getAdapterPosition();
        if (section.isExpanded()) {
            collapse(pos);
        } else {
            expand(pos);
        }
    }

    /**
     * Entry taps always report fromSection as false. A tag that is not a HistoryItem causes an
     * exception, which is printed and the tap is dropped.
     */
    private void onChildClick(final View v) {
        try {
            final HistoryItem item = (HistoryItem) v.getTag();
            if (null != itemListener) {
                itemListener.onItemClick(item, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a listener received the item. With no listener, or on an exception,
     * it returns false so the long press is not consumed.
     */
    private boolean onChildLongClick(final View v) {
        try {
            final HistoryItem item = (HistoryItem) v.getTag();
            if (null != itemListener) {
                itemListener.onItemLongClick(item, v);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setItemListener(HistoryAdapter.HistoryItemListener listener) {
        this.itemListener = listener;
    }

    public void setDayTextColor(int color) {
        this.dayTextColor = color;
    }

    public static class HistoryViewHolder extends BaseViewHolder {

        public ImageView faviconView;

        public TextView titleView;

        public TextView urlView;

        public HistoryViewHolder(View view) {
            super(view);
            faviconView = (ImageView) view.findViewById(IdRes.favicon);
            ImageView controlView = (ImageView) view.findViewById(IdRes.control);
            titleView = (TextView) view.findViewById(IdRes.title);
            urlView = (TextView) view.findViewById(IdRes.url);
        }
    }
}
