/*
 * Binds suggestion items into rows that each have a title, subtitle and icon; BaseQuickAdapter
 * creates the SuggestionViewHolder instances and calls convert for each row. The title colour
 * comes from one highlighted flag shared by all rows. The first case-insensitive match of the
 * current keyword in the title is coloured separately. setHighlighted rebinds every row at once,
 * while setKeyword and setNormalTextColor take effect only on the next bind.
 */
package com.vs.browser.ui.searchinput;

import app.core.main.ui.search.SuggestionItem;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;

public class UrlSuggestionAdapter extends BaseQuickAdapter<SuggestionItem, UrlSuggestionAdapter.SuggestionViewHolder> {
    /**
     * Applies to every row's title colour at once, not to a single row.
     */
    public boolean highlighted;
    public final int highlightColor;
    public String keyword;
    /**
     * Stays 0, a fully transparent ARGB value, until setNormalTextColor is called.
     */
    public int normalTextColor;

    public static class SuggestionViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView subtitleView;
        public TextView titleView;

        public SuggestionViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.y6);
            this.subtitleView = (TextView) view.findViewById(R.id.y7);
            this.iconView = (ImageView) view.findViewById(R.id.l1);
        }
    }

    public UrlSuggestionAdapter(Context context, int layoutResId) {
        super(layoutResId);
        // Resolved once at construction. The keyword span colour, by contrast, is resolved again
        // on every call.
        this.highlightColor = ContextCompat.getColor(context, R.color.as);
    }

    public final void highlightKeyword(TextView textView, String text, String keyword) {
        try {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
                textView.setText(text);
                return;
            }
            // Lowercasing both sides makes the match case-insensitive, while the span still covers
            // the original text. For example, with text "Hello World" and keyword "wor", the match
            // starts at 6 and ends at 9, so "Wor" is coloured. Only the first match is marked.
            int start = text.toLowerCase().indexOf(keyword.toLowerCase());
            if (start >= 0) {
                int end = start + keyword.length();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.mContext, R.color.bd)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
                return;
            }
            textView.setText(text);
        } catch (Exception e) {
            textView.setText(text);
        }
    }

    @Override
    public void convert(SuggestionViewHolder suggestionViewHolder, SuggestionItem item) {
        suggestionViewHolder.titleView.setTextColor(this.highlighted ? this.highlightColor : this.normalTextColor);
        // A null or empty keyword leaves the title as plain text.
        highlightKeyword(suggestionViewHolder.titleView, item.getTitle(), this.keyword);
        int type = item.getType();
        // Types 3 and 4 hide the subtitle and use a separate icon. Holders are recycled, so the
        // other branch must set VISIBLE again.
        if (type == 3 || type == 4) {
            suggestionViewHolder.subtitleView.setVisibility(View.GONE);
            suggestionViewHolder.iconView.setImageResource(R.mipmap.dy);
            return;
        }
        suggestionViewHolder.subtitleView.setVisibility(View.VISIBLE);
        // Other types show the item's URL as the subtitle, next to a different icon.
        suggestionViewHolder.subtitleView.setText(item.getUrl());
        suggestionViewHolder.iconView.setImageResource(R.mipmap.dx);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Rebinds every row so that the new title colour shows immediately.
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        // Does not notify the adapter, so rows already shown keep their old match until they are
        // rebound.
        this.keyword = keyword;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }
}
