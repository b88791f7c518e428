/*
 * Binds each Bookmark to a grid cell showing its title plus a square favicon beside the text,
 * placed on the right when the app language is right-to-left and on the left otherwise. Stored
 * favicon bytes are decoded once per bookmark and the bitmap is cached on it. Bookmarks without
 * bytes share one default icon that is built the first time it is needed. setTextColor stores a
 * new color and rebinds every row.
 */
package com.vs.browser.ui.homeview.mostvisit;

import app.util.DisplayUtil;
import app.browser.common.util.LocaleUtils;
import app.service.ServiceLocator;
import com.calnevia.browser.plut.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.core.db.Bookmark;

public class MostVisitAdapter extends BaseQuickAdapter<Bookmark, MostVisitAdapter.TitleViewHolder> {

    public final Context context;

    public final int iconWidth, iconHeight;
    public Drawable defaultFavicon;
    public boolean iconOnRight;
    public int textColor;

    public MostVisitAdapter(Context context, int layoutResId) {
        super(layoutResId);

        this.context = context;

        // Both dimensions come from one dp2px call for 22f. The bounds built from these are needed
        // because setCompoundDrawables draws a drawable at the bounds it already has.
        iconWidth = iconHeight = DisplayUtil.dp2px(context, 22f);

        textColor = ContextCompat.getColor(context,
                R.color.default_text_color);

        // Read only once here, so a language change after the adapter is built does not move the
        // icon until a new adapter is created.
        iconOnRight = LocaleUtils.isRtl(
                ServiceLocator.getInstance().getUiSettings().getAppLanguage());
    }

    @Override
    public void convert(TitleViewHolder holder, Bookmark data) {
        holder.titleView.setText(data.getTitle());

        byte[] faviconArr = data.getFavicon();

        if (faviconArr != null) {
            try {
                // Decode the stored favicon once and cache it on the bookmark
                Bitmap favicon = data.getFaviconBitmap();
                if (favicon == null) {
                    favicon = BitmapFactory.decodeByteArray(faviconArr, 0, faviconArr.length);
                    data.setFaviconBitmap(favicon);
                }

                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), favicon);
                drawable.setBounds(0, 0, iconWidth, iconHeight);

                if (iconOnRight) {
                    holder.titleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    holder.titleView.setCompoundDrawables(drawable, null, null, null);
                }

                // The color is set on every bind so that recycled holders pick up the latest
                // textColor.
                holder.titleView.setTextColor(textColor);

            } catch (OutOfMemoryError | Exception e) {
            }
        } else {
            // One Drawable instance serves all rows without favicon bytes, and its bounds are set
            // only when it is first created.
            if (defaultFavicon == null) {
                defaultFavicon = ContextCompat.getDrawable(
                        context, R.mipmap.ic_default_favicon);
                defaultFavicon.setBounds(0, 0, iconWidth, iconHeight);
            }

            if (iconOnRight) {
                holder.titleView.setCompoundDrawables(null, null, defaultFavicon, null);
            } else {
                holder.titleView.setCompoundDrawables(defaultFavicon, null, null, null);
            }

            holder.titleView.setTextColor(textColor);
        }
    }

    public void setTextColor(int color) {
        textColor = color;

        // Rebinding all rows is what applies the new color, because convert reads textColor on
        // each bind.
        notifyDataSetChanged();
    }

    public static class TitleViewHolder extends BaseViewHolder {

        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
        }
    }
}
